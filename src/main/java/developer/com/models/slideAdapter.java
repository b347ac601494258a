/*
 * Supplies ViewPager pages, each an image loaded from a slide's URL through the shared ImageLoader
 * singleton. The constructor resets that singleton with caching off, which also changes the loader
 * the other adapters use. instantiateItem adds the inflated page to the container and returns the
 * page view itself as the key, so isViewFromObject compares by identity and destroyItem removes
 * that same view.
 */
package developer.com.models;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import developer.com.R;

import java.util.List;

public class slideAdapter extends PagerAdapter{
    Activity activity;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private List<slide> lSlide;
    public slideAdapter (FragmentActivity act,  List<slide> slideList){
        this.activity = act;
        this.lSlide   = slideList;
        // Destroying before init rebuilds the singleton with this activity's application context.
        if(imageLoader.isInited()){imageLoader.destroy();}
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
    }
    @Override
    public int getCount() {
        return lSlide.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the page view, so identity equality is enough.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        // MARK: CONTAINER
        RelativeLayout view = (RelativeLayout) activity.getLayoutInflater()
                .inflate(R.layout.vp_image, container, false);

        // MARK: IMÁGENES
        ImageView mImageView = (ImageView) view.findViewById(R.id.image_display);

        // MARK:  CARGAR IMAGEN
        imageLoader.displayImage(lSlide.get(position).getImageUrl(), mImageView, options);

        // MARK: AÑADIR PAGINA
        container.addView(view);
        // The page was inflated with attachToRoot false, so the addView above is its only
        // attachment.
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // MARK: REMOVER PAGINA
        container.removeView((View) object);
    }

}
