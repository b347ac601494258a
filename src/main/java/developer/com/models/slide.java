/*
 * Holds one image URL for a page shown by slideAdapter.
 */
package developer.com.models;

public class slide {
    private String imageUrl;
    public slide(String imageUrl){
        this.imageUrl = imageUrl;
    }
    public String getImageUrl(){return imageUrl;}
}
