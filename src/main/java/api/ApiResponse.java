package api;

import com.google.gson.annotations.SerializedName;

/**
 * A quote as the quotes server lists it, and the server's answer to a change ({@code status} "1"
 * on success, with a message). Getters that callers read under several names answer from one
 * field: the quote's text is its name, its owner's name its keywords, its source its description.
 */
public class ApiResponse {
    private String status;
    private String message;
    private int id;
    private String author;
    private String email;
    private String text;
    private String source;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("image_url")
    private String imageUrl;
    private int shares;

    public String getStatus() {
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

    public String getKeywords() {
        return author;
    }

    public String getEmail() {
        return email;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return text;
    }

    public String getSource() {
        return source;
    }

    public String getDescription() {
        return source;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShareCount() {
        return shares;
    }
}
