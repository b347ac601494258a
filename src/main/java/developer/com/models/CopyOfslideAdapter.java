/*
 * Pager adapter that shows one slide image per page. instantiateItem inflates the copyofvp_image
 * page, asks the shared ImageLoader to load that slide's URL into it and adds the page to the
 * container, and destroyItem removes it again. The loader is initialised only if no other code has
 * done so. These options cache images neither in memory nor on disk.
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

public class CopyOfslideAdapter extends PagerAdapter {
	Activity activity;
	private List<slide> lSlide;
	
	//Instanciamos en ImageLoader
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	/**
	 * The FragmentActivity is kept only as an Activity, which is used to inflate pages and to get
	 * the application context.
	 */
	public CopyOfslideAdapter(FragmentActivity activity, List<slide> lSlide) {
		this.activity = activity;
		this.lSlide = lSlide;
		
		//Inicializamos ImageLoader
		if(!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity.getApplicationContext()));
		}
				
		options = new DisplayImageOptions.Builder()
	    .cacheInMemory(false)
	    .cacheOnDisk(false)
	    .build();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		
		RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.copyofvp_image, container, false);

        ImageView mImageView = (ImageView)view.findViewById(R.id.imageView1);
        
       // getImageUrl is used as it is, with no server prefix added.
       imageLoader.displayImage(lSlide.get(position).getImageUrl(), mImageView, options);
		
		container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return lSlide.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the inflated view itself, so comparing identity is enough.
		return view == object;
	}
}
