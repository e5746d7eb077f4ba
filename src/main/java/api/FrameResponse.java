package api;

import com.google.gson.annotations.SerializedName;

/**
 * A frame as the frames server lists it, and the server's answer to a change ({@code status} "1"
 * on success, with a message). Getters that callers read under several names answer from one
 * field: the owner's name is the author and the keywords, the title is the name and the
 * description, the use count is the count, usage count and counter. The category is a number,
 * as the uploads send it.
 */
public class FrameResponse {
    private String status;
    private String message;
    private int id;
    private String author;
    private String email;
    private String title;
    private int category;
    @SerializedName("image_url")
    private String imageUrl;
    private int count;

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return status;
    }

    public String getCode() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getOwnerName() {
        return author;
    }

    public String getKeywords() {
        return author;
    }

    public String getOwnerEmail() {
        return email;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getDescription() {
        return title;
    }

    public int getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCount() {
        return count;
    }

    public int getUsageCount() {
        return count;
    }

    public int getCounter() {
        return count;
    }
}
