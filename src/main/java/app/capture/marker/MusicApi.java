package app.capture.marker;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZMediaMusicListResponseModel;
import com.dalveren.sz.sysalia.data.SSZMediaMusicCategory;

import java.util.List;

public interface MusicApi {
     void fetchMusicCategories(@NonNull ResultCallback<List<SSZMediaMusicCategory>> callback);
     /**
      * pageNum and pageSize select one page within categoryId.
      */
     void fetchMusicList(String categoryId, int pageNum, int pageSize, @NonNull ResultCallback<SSZMediaMusicListResponseModel> callback);
}
