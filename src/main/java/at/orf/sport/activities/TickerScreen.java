/*
 * Shows the stories of one ticker in a swipeable pager, with a strip of category tabs above it.
 * The stories come from app.frontContent or, when a "subsiteIndex" extra is given, from
 * app.tickers. onCreate builds one StoryFragment3 per entry of every group into one flat list for
 * StoryPagerAdapter. It frames the tab strip with an empty spacer tab at each end, so category i
 * is tab child i+1. On each page change the listener reads the fragment's category and story,
 * redraws the dot indicators of that tab and its two neighbours, centres the tab and updates the
 * share button. The toolbar menu, back key, refresh and share actions all act on the fragment at
 * the pager's current item.
 */
package at.orf.sport.activities;

import app.front.TickerScreenClickListener;
import app.front.TickerScreenLayoutListener;
import app.front.TickerScreenTabClickListener;

import at.orf.sport.data.Ticker;
import model.StoryGroup;

import app.story.StoryFragment3;
import app.story.StoryJsonHandler;

import app.links.FullscreenChromeClient;
import app.links.LiveEventCallback;

import app.base.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.kotlin.NetworkUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class TickerScreen extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, LiveEventCallback {	
	
	public AppBarLayout appBar;
	
	public FloatingActionButton shareButton;
	
	public static final int DEFAULT_INDEX = 0;
	
	/**
	 * Indices start at 0 unless extras override them. categoryIndex and storyInCategoryIndex
	 * address a group and an entry within it. storyIndex is the flat pager position across all
	 * groups.
	 */
	public int categoryIndex = DEFAULT_INDEX;
	public int storyIndex = DEFAULT_INDEX;
	public int storyInCategoryIndex = DEFAULT_INDEX;
	
	/**
	 * -1 selects app.frontContent. Any other value selects app.tickers.get(subsiteIndex).ticker,
	 * both here and in addCategoryTab and drawStoryIndicator.
	 */
	public int subsiteIndex = -1;
	
	public StoryPagerAdapter pagerAdapter;
	
	public Ticker currentCategories;
	
	public ViewPager pager;
	
	public SportApp app;

	/**
	 * Flat list in pager order: all entries of group 0, then all of group 1, and so on. With
	 * groups of 3 and 2 entries, position 3 is category 1, story 0.
	 */
	public final ArrayList<Fragment> fragments = new ArrayList<>();
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	     
	    app = (SportApp)getApplication();
	    
	    setContentView(R.layout.activity_ticker_screen);	
	    overridePendingTransition(R.anim.slide_up, R.anim.fadein);
	    
	    TextView titleSport = (TextView) findViewById(R.id.toolbar_title);
	    TextView titleSportBold = (TextView) findViewById(R.id.toolbar_title_bold);
	    Typeface titleSportStrong = Typeface.createFromAsset(this.getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
	    
	    titleSport.setText("ORF.at");
	    titleSportBold.setText("Sport");
	    
	    titleSport.setTypeface(titleSportStrong);
	    titleSportBold.setTypeface(titleSportStrong);
	    
	    // Colours the toolbar for the dark or light theme. Any failure is ignored and the default
	    // background stays.
	    try {
			View linInProg = findViewById(R.id.toolbar);
			
			if(app.useDarkTheme)
				linInProg.setBackgroundColor(getResources().getColor(R.color.status_bar_color_dark));
			else
				linInProg.setBackgroundColor(getResources().getColor(R.color.status_bar_color_light));
			
		} catch (Exception e) {
		}
	    
	    // Without a subsite extra or loaded front content there is nothing to show, so the else
	    // branch closes the screen at once.
	    if(getIntent().hasExtra("subsiteIndex") || app.frontContent != null)
	   {
	    
	    	try{
		    	appBar = (AppBarLayout)findViewById(R.id.appbar);
		    	appBar.addOnOffsetChangedListener(this);
		    	
		    	final Toolbar toolBar = (Toolbar)findViewById(R.id.toolbar);
		    	
		    	View toolBarHome = findViewById(R.id.tb_home);
		    	
		    	toolBarHome.setOnClickListener(new View.OnClickListener() {
		    		
		    		@Override
		    		public void onClick(View arg0) {
		    			
		    			finish();
		    		}
		    	});	
		    	
		    	shareButton = (FloatingActionButton)findViewById(R.id.fab);
		    	
				shareButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						startActivity(Intent.createChooser(createShareIntent(), "Story teilen"));
					}
				});
				
				if(app.useDarkTheme)
					shareButton.setBackgroundTintList (ColorStateList.valueOf(getResources().getColor(R.color.status_bar_color_dark)));
				else
					shareButton.setBackgroundTintList (ColorStateList.valueOf(getResources().getColor(R.color.status_bar_color_light)));
				
		    } catch (Exception e){
		    }
			
			// The "pyeongchang" header value hides the normal header and inflates a replacement
			// into the toolbar, with its own home button that also closes the screen.
			if(getIntent().hasExtra("header") && getIntent().getExtras().getString("header").equals("pyeongchang")){

				View rlTop = findViewById(R.id.header);

				rlTop.setVisibility(View.GONE);
				
				Toolbar toolBar = (Toolbar)findViewById(R.id.toolbar);
				
				LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		    	final View v = layoutInflater.inflate(R.layout.header_pyeongchang, toolBar, false); 
		    	toolBar.addView(v);
		    	
		    	View toolBarHome = v.findViewById(R.id.pyeongchang_tb_home);
		    	
		    	toolBarHome.setOnClickListener(new View.OnClickListener() {
		    		
		    		@Override
		    		public void onClick(View arg0) {
		    			
		    			finish();
		    		}
		    	});	
		    	
		        TextView pyeongchangTitle = (TextView) findViewById(R.id.pyeongchang_title);
		        
		        Typeface pyeongchangTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
		        
		        pyeongchangTitle.setText("ORF.at");
		        
		        pyeongchangTitle.setTypeface(pyeongchangTypeface);
			}
			
			// getInt returns 0 for a missing key, so absent extras fall back to the first story.
			Bundle bun = getIntent().getExtras();
			
			if(bun != null){
				
				categoryIndex = bun.getInt("categoryIndex");
				storyIndex = bun.getInt("storyIndex");
				storyInCategoryIndex = bun.getInt("storyInCategoryIndex");
			}
	    	
		    HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.tab_scroller);
		    hsv.setVerticalFadingEdgeEnabled(false);
		    hsv.setHorizontalFadingEdgeEnabled(true);
		    hsv.setFadingEdgeLength(30);
		    hsv.setHorizontalScrollBarEnabled(false);
		    
		    if(getIntent().hasExtra("subsiteIndex"))
		    	subsiteIndex = getIntent().getExtras().getInt("subsiteIndex");
		    
		    // empty spacer tab before the first category
		    addCategoryTab(-1);
		    
		    if(subsiteIndex != -1){
			    		
		    	currentCategories = app.tickers.get(subsiteIndex).ticker;
		    	
		    }else
		    	currentCategories = app.frontContent;
		    
		    // Adds one tab per group and one fragment per entry. Only the fragment matching
		    // categoryIndex and storyInCategoryIndex gets isTickerLoad true.
		    for(int i = 0; i < ((ArrayList) currentCategories.groups).size(); i++){
		    	
		    	StoryGroup sg = (StoryGroup) ((ArrayList) currentCategories.groups).get(i);
		    	
		    	addCategoryTab(i);
		    	
		    	ArrayList<Integer> storyIndices = new ArrayList<Integer>();
		    	
		    	for(int j = 0; j < sg.entries.size(); j++){
		    		
		    		storyIndices.add(j);
		    		
		    		StoryFragment3 sf = new StoryFragment3();
		    		Bundle args = new Bundle();
		    		
		    		args.putInt("categoryIndex", i);
		    		args.putInt("storyIndex", j);
		    		
		    		if(j == storyInCategoryIndex && i == categoryIndex)
		    			args.putBoolean("isTickerLoad", true);
		    		else
		    			args.putBoolean("isTickerLoad", false);
		    		
		    		if(subsiteIndex != -1)
		    			args.putInt("subsiteIndex", subsiteIndex);
		    		
		    		
		    		sf.setArguments(args);
			    	
			    	fragments.add(sf);
		    	}
		    }
		    
		    // empty spacer tab after the last category
		    addCategoryTab(-1);
		    
		    pager = (ViewPager) findViewById(R.id.activity_main_viewpager);
		    
		    pagerAdapter = new StoryPagerAdapter(getSupportFragmentManager());
		    ((StoryPagerAdapter)pagerAdapter).fragments = fragments;
		    
		    // Keeps two pages on each side alive, so the neighbours addressed in onPageSelected
		    // usually already exist.
		    pager.setOffscreenPageLimit(2);
		    
		    if(app.sdkVersion >= 9)
		    	pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		    
		    pager.setAdapter(pagerAdapter);
		    // storyIndex is a flat pager position, not an index within a category.
		    pager.setCurrentItem(storyIndex, false);
		    
		    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    	
		    	@Override
		    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		    	}
		    	
		    	@Override
		    	public void onPageSelected(int position) {
		    		
		    		// For an already-created page, instantiateItem hands back the fragment the
		    		// adapter holds, so its own categoryIndex and storyIndex give the tab and dot
		    		// to highlight.
		    		storyIndex = pager.getCurrentItem();
		    		
		    		StoryFragment3 sf = (StoryFragment3) ((StoryPagerAdapter)pagerAdapter).instantiateItem(pager, pager.getCurrentItem());
		    		
		    		categoryIndex = sf.categoryIndex;
		    		storyInCategoryIndex = sf.storyIndex;
		    		
		    		// Records the view and tells the fragment it is visible. A failure here is
		    		// ignored so the tab updates below still run.
		    		try{
		    			
		    			SportApp app = (SportApp) getApplication();
		    			app.trackView(sf.story.statCat);
		    			sf.notifyPageAppeared();
		    			
		    		} catch (Exception e){
		    		}

		    		// tell the neighbouring pages that they are no longer visible
		    		try{
		    			// Fires a 'didDisappear' DOM event in the web views of the pages just
		    			// before and after the new one. The bounds checks skip the first and last
		    			// positions.
		    			if(position > 0){
		    				StoryFragment3 sf_other = (StoryFragment3) ((StoryPagerAdapter)pagerAdapter).instantiateItem(pager, position - 1);
		    				sf_other.webView.loadUrl("javascript: var ev = document.createEvent('Event'); ev.initEvent('didDisappear', false, false); window.dispatchEvent(ev);");
		    			}
		    			
		    			if(position < pagerAdapter.getCount() - 1){
		    				StoryFragment3 sf_other = (StoryFragment3) ((StoryPagerAdapter)pagerAdapter).instantiateItem(pager, position + 1);
		    				sf_other.webView.loadUrl("javascript: var ev = document.createEvent('Event'); ev.initEvent('didDisappear', false, false); window.dispatchEvent(ev);");
		    			}
		    		} catch (Exception e) {
		    		}

		    		HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.tab_scroller);
		    		
		    		// Tab child categoryIndex+1 is the current category, so its dot for the
		    		// current story gets the highlight. The neighbour tabs are redrawn with -1, so
		    		// none of their dots is highlighted. At either end a neighbour index of -1 or
		    		// the group count fails drawStoryIndicator's range check, and nothing is drawn
		    		// on the spacer tab.
		    		drawStoryIndicator(((ViewGroup)hsv.getChildAt(0)).getChildAt(categoryIndex+1), categoryIndex, storyInCategoryIndex);
		    		drawStoryIndicator(((ViewGroup)hsv.getChildAt(0)).getChildAt(categoryIndex), categoryIndex-1, -1);
		    		drawStoryIndicator(((ViewGroup)hsv.getChildAt(0)).getChildAt(categoryIndex+2), categoryIndex+1, -1);
		    		
		    		scrollToCategoryTab(TickerScreen.this, categoryIndex);
		    		updateShareVisibility(TickerScreen.this);
		    	}

		    	
		    	@Override
		    	public void onPageScrollStateChanged(int arg0) {
		    	}
		    });
		    
		    // Runs 250 ms later, when the tab views have likely been laid out. scrollToCategoryTab
		    // reads getLeft and getWidth, which only hold real values after layout.
		    new Handler().postDelayed(new Runnable() {
		    	
		    	@Override
		    	public void run() {
		    		
		    		HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.tab_scroller);
		    		
		    		drawStoryIndicator(((ViewGroup)hsv.getChildAt(0)).getChildAt(categoryIndex+1),	categoryIndex, storyInCategoryIndex);
		    		
		    		scrollToCategoryTab(TickerScreen.this, categoryIndex);
		    		updateShareVisibility(TickerScreen.this);
		    	}
		    }, 250);
	    } else {
	    	finish();
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.story, menu);
	    
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_settings:
	        	// Despite its id, this menu item opens the share chooser.
	        	startActivity(Intent.createChooser(createShareIntent(), "Story teilen"));
	            return true;
	            
	        case R.id.action_refresh:
	        	refreshStory();
	        	return true;
	            
	        case android.R.id.home:
	        	finish();
	        	return true;
	        	
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	public Intent createShareIntent(){
		
		// Shares the current story's href as text and its title as subject through a plain-text
		// ACTION_SEND chooser.
		StoryFragment3 sf = (StoryFragment3) ((StoryPagerAdapter)pagerAdapter).instantiateItem(pager, pager.getCurrentItem());
		String shareUrl = sf.story.href;
		String title = sf.story.title;
		
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
		sendIntent.setType("text/plain");
		
		return sendIntent;
	}

	@Override
	public void onPause() {
		
		super.onPause();
		
		// Sets the slide-down exit animation, which mirrors the slide-up entry in onCreate.
		overridePendingTransition(R.anim.fadeout, R.anim.slide_down);
	}
	
	
	@Override
	public void onBackPressed(){
		
		// If the current story's web content is in a fullscreen custom view, back only leaves that
		// view. Otherwise it closes the screen.
		StoryFragment3 sf = (StoryFragment3) ((StoryPagerAdapter)pagerAdapter).instantiateItem(pager, pager.getCurrentItem());
		FullscreenChromeClient fcc = sf.chromeClient;
		
		if(fcc != null && fcc.inCustomView)
			fcc.onHideCustomView();
		
		else
			finish();
	}
	
	/**
	 * Serves pre-built fragments by position instead of creating them in getItem.
	 * FragmentStatePagerAdapter may destroy and restore their state as pages scroll away.
	 */
	public final class StoryPagerAdapter extends FragmentStatePagerAdapter {
		
		public ArrayList<Fragment> fragments;
		
		public StoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public Fragment getItem(int index) {
			
			return fragments.get(index);
		}
	}
	
	/**
	 * Tab widths depend on screen width, so the whole strip is rebuilt in the same spacer,
	 * categories, spacer order as onCreate. The three indicators are then redrawn for the current
	 * position. Fragments and the pager are left as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		LinearLayout tabParent = (LinearLayout) findViewById(R.id.tab_container); 
		tabParent.removeAllViews();
		
		addCategoryTab(-1);
		
		if(subsiteIndex != -1)
			currentCategories = app.tickers.get(subsiteIndex).ticker;
		else
			currentCategories = app.frontContent;
		
	    for(int i = 0; i < ((ArrayList) currentCategories.groups).size(); i++){
	    	
	    	StoryGroup sg = (StoryGroup) ((ArrayList) currentCategories.groups).get(i);
	    	addCategoryTab(i);
	    }
	    
	    addCategoryTab(-1);
		
		HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.tab_scroller);
	    
		drawStoryIndicator(((ViewGroup)hsv.getChildAt(0)).getChildAt(categoryIndex+1), categoryIndex, storyInCategoryIndex);
		drawStoryIndicator(((ViewGroup)hsv.getChildAt(0)).getChildAt(categoryIndex), categoryIndex-1, -1);
		drawStoryIndicator(((ViewGroup)hsv.getChildAt(0)).getChildAt(categoryIndex+2), categoryIndex+1, -1);
		
		// Attaches TickerScreenLayoutListener to the rebuilt strip, which gets another callback
		// once the new tabs are laid out.
		tabParent.addOnLayoutChangeListener(new TickerScreenLayoutListener(this, tabParent));
	}
	
	/**
	 * position -1 adds an empty spacer tab with no text, indicator or click listener. Otherwise it
	 * adds a titled tab for that group, and the tab opens the group through
	 * TickerScreenTabClickListener.
	 */
	public void addCategoryTab(int position){
		
		StoryGroup sg = null;
		String title = "";
		
		if (position >= 0){
		
			if(subsiteIndex != -1)
		    	sg = (StoryGroup)((ArrayList)app.tickers.get(subsiteIndex).ticker.groups).get(position);
			
		    else
		    	sg = (StoryGroup)((ArrayList)app.frontContent.groups).get(position);
		}
		
		LinearLayout tabParent = (LinearLayout) findViewById(R.id.tab_container);
		
		final LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.category_tab, tabParent, false);
		
		if(sg != null){
			
			TextView tv = (TextView) view.findViewById(R.id.category_tab_text);
			Typeface titleSportStrong = Typeface.createFromAsset(this.getAssets(), app.fontFile);
			tv.setTypeface(titleSportStrong);
			
			title = sg.title.toUpperCase();
			
			tv.setText(title);
			
			drawStoryIndicator(view, position, -1);
		}
		
		ViewGroup.LayoutParams lparams = view.getLayoutParams();
		
		// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth gives the tab's natural
		// width for the check below.
		view.invalidate();
		view.measure(0, 0);
		tabParent.invalidate();
		tabParent.measure(0, 0);
		
		// A category tab narrower than half the screen is widened to screen/2.1, and a wider one
		// keeps its own width. On a 1080 px screen the limit is 540 and the new width 514. Spacers
		// get a quarter, 270 px.
		if(sg != null){
			
			int size = (int)this.app.getScreenWidth()/2;
			
			if(view.getMeasuredWidth() < size)
				lparams.width = (int)((int)this.app.getScreenWidth()/2.1);
		}
		
		else
			lparams.width = (int)this.app.getScreenWidth()/4;
		
		view.setLayoutParams(lparams);
		
		if(position >= 0)
			view.setOnClickListener(new TickerScreenTabClickListener(this, position));
		
		tabParent.addView(view);
	}
	
	/**
	 * Draws one 8 dp square per entry of the category, spaced 18 dp apart, into a bitmap on the
	 * tab's indicator image. The square at index proceed gets the darker colour, and any proceed
	 * outside the range, such as -1, leaves all squares light. A category index out of range does
	 * nothing.
	 */
	public void drawStoryIndicator(View view, int categoryIndex, int proceed){
		
		if(subsiteIndex != -1){
			
			if(categoryIndex >= 0 && categoryIndex < ((ArrayList)app.tickers.get(subsiteIndex).ticker.groups).size()){
				
				// Width is n*8 dp plus (n-1)*10 dp of gaps. For 3 entries that is 24 + 20 = 44 dp,
				// with squares starting at 0, 18 and 36 dp, so the last one ends exactly at the
				// edge.
				int bitmapWidth = ((StoryGroup)((ArrayList)app.tickers.get(subsiteIndex).ticker.groups).get(categoryIndex)).entries.size() * app.dpToPx(8);
				
				int proceedPixels = app.dpToPx((((StoryGroup)((ArrayList)app.tickers.get(subsiteIndex).ticker.groups).get(categoryIndex)).entries.size()-1) * 10);
				
				bitmapWidth += proceedPixels;
				
				int height = app.dpToPx(8);
				
				Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				
				int originX = 0;
				
				for(int i = 0; i < ((StoryGroup)((ArrayList)app.tickers.get(subsiteIndex).ticker.groups).get(categoryIndex)).entries.size(); i++){
					
					Paint pt = new Paint();
					
					if(proceed == i)
						pt.setColor(Color.parseColor("#344977"));
					else
						pt.setColor(Color.parseColor("#d2d4dd"));
					
					canvas.drawRect(originX, 0, originX+app.dpToPx(8), height, pt);
					originX += app.dpToPx(18);
				}
				
				ImageView iv = (ImageView)view.findViewById(R.id.category_tab_indicator);
				
				iv.setImageBitmap(bitmap);
			}
		} else {
			
			// Same drawing as the branch above, but sized from app.frontContent's groups.
			if(categoryIndex >= 0 && categoryIndex < ((ArrayList)app.frontContent.groups).size()){
				
				int bitmapWidth = ((StoryGroup)((ArrayList)app.frontContent.groups).get(categoryIndex)).entries.size() * app.dpToPx(8);
				
				int proceedPixels = app.dpToPx((((StoryGroup)((ArrayList)app.frontContent.groups).get(categoryIndex)).entries.size()-1) * 10);
				
				bitmapWidth += proceedPixels;
				
				int height = app.dpToPx(8);
				
				Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				
				int originX = 0;
				
				for(int i = 0; i < ((StoryGroup)((ArrayList)app.frontContent.groups).get(categoryIndex)).entries.size(); i++){
					
					Paint pt = new Paint();
					
					if(proceed == i)
						pt.setColor(Color.parseColor("#344977"));
					else
						pt.setColor(Color.parseColor("#d2d4dd"));
					
					canvas.drawRect(originX, 0, originX+app.dpToPx(8), height, pt);
					originX += app.dpToPx(18);
				}
				
				ImageView iv = (ImageView)view.findViewById(R.id.category_tab_indicator);
				
				iv.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * Reloads the current story in place. It shows the fragment's progress bar, cancels its
	 * pending requests and refetches story.href with that fragment's client and a StoryJsonHandler
	 * bound to it. The view is tracked whether or not the network is available.
	 */
	public void refreshStory(){
		
		StoryFragment3 sf = (StoryFragment3) ((StoryPagerAdapter)pagerAdapter).instantiateItem(pager, pager.getCurrentItem());
		sf.progressBar.setVisibility(View.VISIBLE);
		
		String url = sf.story.href;
		
		if(NetworkUtils.isInternetAvailable(sf.requireContext())){
			
			AsyncHttpClient client = sf.httpClient;
			client.cancelAllRequests(true);
			
			// The Date header uses an English, UTC, RFC-1123-style format. The same string goes
			// into the signature, so both must come from this one value.
			DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String date = dateFormat.format(new Date());
			client.addHeader("Date", date);
			
			// the request is signed with a hash of url, date and API secret
			String signature = url + date + "API_SECRET_PLACEHOLDER";
			// Authorization is "ORFON " followed by the lower-case MD5 hex of url, date and the
			// fixed string, joined in that order.
			client.addHeader("Authorization", "ORFON " + SportApp.md5Hex(signature).toLowerCase(Locale.US));
			
			client.get(url, new StoryJsonHandler(sf));
		} else {
			
			// Without a connection, only a long toast is shown and the progress bar set visible
			// above stays visible.
			Toast.makeText(sf.getActivity().getApplicationContext(), "Kein Netzwerk - Story kann nicht aktualisiert werden.", Toast.LENGTH_LONG).show();
		}
		
		app.trackView(sf.story.statCat);
	}
	
	/**
	 * Centres tab child categoryIndex+1 in the strip, with the scroll x being the tab's left +
	 * half its width - half the screen width. For a tab at 800 px, 500 px wide, on a 1080 px
	 * screen, that gives 800 + 250 - 540 = 510.
	 */
	public static void scrollToCategoryTab(TickerScreen screen, int categoryIndex){
		
		HorizontalScrollView hsv = (HorizontalScrollView) screen.findViewById(R.id.tab_scroller);
		ViewGroup tabParent = (ViewGroup) hsv.getChildAt(0);
		
		int shiftX = tabParent.getChildAt(categoryIndex+1).getLeft() - (int)screen.app.getScreenWidth()/2;
		int tabWidth = ((ViewGroup)hsv.getChildAt(0)).getChildAt(categoryIndex+1).getWidth();
		
		hsv.smoothScrollTo(tabWidth/2 + shiftX, 0);
	}
	
	/**
	 * Shows the share_button view only when the current story is shareable, and replaces its click
	 * listener each time. Any failure, such as a missing fragment or story, leaves the button as
	 * it was.
	 */
	public static void updateShareVisibility(TickerScreen screen){
		
		try {
			
			StoryFragment3 sf = (StoryFragment3) ((StoryPagerAdapter)screen.pagerAdapter).instantiateItem(screen.pager, screen.pager.getCurrentItem());
			
			View shareView = screen.findViewById(R.id.share_button);
			
			if(sf.story.shareable){
				
				shareView.setVisibility(View.VISIBLE);
				
				shareView.setOnClickListener(null);
				shareView.setOnClickListener(new TickerScreenClickListener(screen));
			
			} else {
				
				shareView.setVisibility(View.GONE);
			}
		} catch (Exception e){}	
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		
		// While a fullscreen custom view is showing, regaining focus reapplies the immersive
		// flags. The system clears these flags when the window loses focus, for example when a
		// dialog opens.
		StoryFragment3 sf = (StoryFragment3) ((StoryPagerAdapter)pagerAdapter).instantiateItem(pager, pager.getCurrentItem());
		
		try{
			FullscreenChromeClient fcc = sf.chromeClient;
			
			if(hasFocus && fcc != null && fcc.inCustomView){
				
				int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

				getWindow().getDecorView().setSystemUiVisibility(uiOptions);

			}
		}  catch (Exception e){}	
	}

	@Override
	public void onNetworkUnavailable() {

	}

	@Override
	public void onLoadError() {

	}

	@Override
	public void onDataReceived(JSONObject root) {
		
	}

	/**
	 * Hides the share button only when the app bar is fully collapsed, when the absolute offset
	 * equals its height. Any partial offset shows it again.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		
		int height = appBarLayout.getHeight();
		
		if(appBar.getHeight() == Math.abs(verticalOffset))
			shareButton.hide();
		
		else
			shareButton.show();
	}
}
