package api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The frames server: the list of all frames, and changes posted as a form whose "op" is
 * "insert", "update" or "delete". Images travel as Base64 PNG text; postFrame records a use of a
 * frame by sending its new count.
 */
public interface FrameApi {
    @GET("api")
    Call<List<FrameResponse>> getFrames();

    @FormUrlEncoded
    @POST("api")
    Call<FrameResponse> insert(@Field("op") String op, @Field("author") String name, @Field("email") String email,
                               @Field("title") String title, @Field("category") int category, @Field("image") String image);

    @FormUrlEncoded
    @POST("api")
    Call<FrameResponse> update(@Field("op") String op, @Field("id") int id, @Field("author") String name, @Field("email") String email,
                               @Field("title") String title, @Field("category") int category, @Field("image") String image);

    @FormUrlEncoded
    @POST("api")
    Call<FrameResponse> delete(@Field("op") String op, @Field("id") int id, @Field("image_url") String imageUrl);

    @FormUrlEncoded
    @POST("api")
    Call<FrameResponse> postFrame(@Field("op") String op, @Field("id") int id, @Field("author") String author,
                                  @Field("category") String category, @Field("title") String title, @Field("count") int count,
                                  @Field("image") String image);
}
