package app.capture.marker;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZMediaMusicListResponseModel;
import com.dalveren.sz.sysalia.data.SSZMediaMusicCategory;

import java.util.List;

public interface MusicApi {
     void fetchMusicCategories(@NonNull ResultCallback<List<SSZMediaMusicCategory>> callback);
     /**
      * One page of categoryId's musics: pageContext is the cursor of the previous answer ("" for the first page),
      * limit the page size (the SDK's pages ask for 20).
      */
     void fetchMusicList(String pageContext, int limit, int categoryId, @NonNull ResultCallback<SSZMediaMusicListResponseModel> callback);
}
