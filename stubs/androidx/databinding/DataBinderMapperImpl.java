package androidx.databinding;

/**
 * Stand-in for the class the data-binding compiler generates for an app: DataBindingUtil creates
 * it and asks it for every binding. It hands on to the app's own mapper
 * (com.dalveren.foody.driver.DataBinderMapperImpl, which adds the library modules' mappers through
 * collectDependencies). The mapper is named by class so that this compiles while the app mapper
 * is not yet in the build; MergedDataBinderMapper loads it on the first lookup.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.dalveren.foody.driver.DataBinderMapperImpl");
    }
}
