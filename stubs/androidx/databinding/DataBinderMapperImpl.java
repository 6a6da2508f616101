package androidx.databinding;

/**
 * Stand-in for the class the data-binding compiler generates for an app: DataBindingUtil creates
 * it and asks it for every binding. It hands on to the app's own mapper
 * (com.dalveren.foody.driver.DataBinderMapperImpl, which adds the library modules' mappers through
 * collectDependencies). The mappers are named by class so that this compiles while the app mapper
 * is not yet in the build; MergedDataBinderMapper loads each on the first lookup it misses, and
 * skips a mapper class it already has. Until the app mapper builds, its dependencies (the library
 * modules' mappers) are named here too.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.dalveren.foody.driver.DataBinderMapperImpl");
        addMapper("androidx.databinding.library.baseAdapters.DataBinderMapperImpl");
        addMapper("com.dalveren.android.networkstatus.service.DataBinderMapperImpl");
        addMapper("com.dalveren.android.player.videoplayer.DataBinderMapperImpl");
        addMapper("com.dalveren.foody.camera.camerax.DataBinderMapperImpl");
        addMapper("com.dalveren.foody.voip.DataBinderMapperImpl");
        addMapper("com.dalveren.sz.sdkversions.DataBinderMapperImpl");
    }
}
