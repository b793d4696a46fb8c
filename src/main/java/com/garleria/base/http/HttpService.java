package com.garleria.base.http;

import com.garleria.base.aar.base.http.Root;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.ListRoot;
import com.garleria.base.entity.MovieSourceEntity;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 视频接口
 */
public interface HttpService {
    /**
     * 一集的清晰度列表：did 影片 id，code 播放源，to 集数 id
     */
    @GET("api/index")
    Observable<Root<List<MovieSourceEntity>>> getIndex(@Query("did") int did, @Query("code") String code, @Query("to") int to);

    /**
     * 影片某播放源的剧集分页和总数
     */
    @GET("api/episodes")
    Observable<Root<ListRoot<EpisodesEntity>>> getAllMoviesPlayersEpisodes(@Query("page") int page, @Query("limit") int limit,
                                                                        @Query("vod_id") int vod_id, @Query("code") String code);
}
