package api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The quotes server: the list of all quotes, and changes posted as a form whose "op" is
 * "insert", "update" or "delete". Images travel as Base64 PNG text; postQuote records a use of a
 * quote by sending its new share count.
 */
public interface QuoteService {
    @GET("api")
    Call<List<ApiResponse>> getQuotes();

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> insert(@Field("op") String op, @Field("author") String name, @Field("email") String email,
                             @Field("text") String text, @Field("category_id") int type, @Field("image") String image);

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> update(@Field("op") String op, @Field("id") int id, @Field("author") String name, @Field("email") String email,
                             @Field("text") String text, @Field("category_id") int type, @Field("image") String image);

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> delete(@Field("op") String op, @Field("id") int id, @Field("image_url") String imageUrl);

    @FormUrlEncoded
    @POST("api")
    Call<ApiResponse> postQuote(@Field("op") String op, @Field("id") int id, @Field("author") String author,
                                @Field("source") String source, @Field("text") String text, @Field("shares") int shares,
                                @Field("image") String image);
}
