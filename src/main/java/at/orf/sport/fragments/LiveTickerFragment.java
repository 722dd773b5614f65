/*
 * Shows soccer live tickers as swipeable pages, one child LiveTickerEventFragment per visible
 * ticker, with the ticker titles in a tab strip. onViewCreated looks up and styles the pager, tab
 * strip and headline, then calls load(). load() reads the app's ticker list, builds a new adapter
 * over the shared fragment list and attaches the page-change tracking. load() may be called again
 * to rebuild the pages, but only after onViewCreated, because it uses sportApp and the views set
 * there.
 */
package at.orf.sport.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.data.SportLiveTickerInfo;
import at.orf.sport.views.LiveTickerViewPager;

import java.util.ArrayList;

public class LiveTickerFragment extends Fragment{

	private SportApp sportApp;
	private ArrayList<SportLiveTickerInfo> tickerInfos;

	private TextView headerLine;
	private PagerTabStrip liveTickerNavigation;
	private LiveTickerViewPager liveTickerPager;
	private LiveEventsPagerAdapter liveTickerEventPagerAdapter;
	/**
	 * The adapter holds this same list object, so fragments appended by addEventToPager become its
	 * pages without being copied.
	 */
	private ArrayList<Fragment> liveTickerEventFragments = new ArrayList<Fragment>();

	private ViewGroup rootView;
	
	public LiveTickerFragment(){
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes null instead of savedInstanceState, so the base class is given no saved state to
		// restore.
		super.onCreate(null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Leaves no adapter behind. Until load() runs again, checkActiveFragment would hit a null
	 * adapter.
	 */
	public void cleanUp(){
		liveTickerPager.setAdapter(null);
		liveTickerEventFragments.clear();
		liveTickerEventPagerAdapter = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.frag_liveticker, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		sportApp = (SportApp)getActivity().getApplication();
		
		liveTickerPager = (LiveTickerViewPager)rootView.findViewById(R.id.liveTickerPager);
		// Keeps up to 10 pages on each side of the current one alive, so ticker fragments are not
		// destroyed and rebuilt while the user swipes between them.
		liveTickerPager.setOffscreenPageLimit(10);
		
		liveTickerPager.setHorizontalFadingEdgeEnabled(false);
		liveTickerPager.setVerticalFadingEdgeEnabled(false);
		
		// setOverScrollMode exists only from API level 9 on, hence the guard.
		if(sportApp.getApiLevel() >= 9){
			liveTickerPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		liveTickerNavigation = (PagerTabStrip)rootView.findViewById(R.id.liveTickerNavi);
		liveTickerNavigation.setDrawFullUnderline(false);
		// The colour's alpha byte is 00, so the tab indicator is drawn fully transparent.
		liveTickerNavigation.setTabIndicatorColor(0x00f0f1f4);
		liveTickerNavigation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		liveTickerNavigation.setNonPrimaryAlpha(0.3f);
		liveTickerNavigation.setGravity(Gravity.BOTTOM);
		
		headerLine = (TextView) rootView.findViewById(R.id.liveTickerHeadline);
		Typeface liveTickerFont = Typeface.createFromAsset(
		getActivity().getAssets(), sportApp.getGridNormalFontSite());
		headerLine.setTypeface(liveTickerFont);
		if(sportApp.useNewYellow){
			headerLine.setTextColor(getResources().getColor(R.color.sportyellowNew));
		}else{
			headerLine.setTextColor(getResources().getColor(R.color.sportyellow));
		}
		
		load();
	}
	
	public void load(){
		tickerInfos = sportApp.getSoccerLiveTicker();
		
		// The old adapter and listener are detached before rebuilding, so the old listener cannot
		// react to the rebuild or to setCurrentItem(0) below.
		liveTickerPager.setAdapter(null);
		liveTickerPager.setOnPageChangeListener(null);
		
		liveTickerEventFragments.clear();
		liveTickerEventPagerAdapter = new LiveEventsPagerAdapter(getChildFragmentManager(), liveTickerEventFragments);
		liveTickerPager.setAdapter(liveTickerEventPagerAdapter);
		
		for (int i = 0; i< tickerInfos.size(); i++){
			// Keeps visible tickers whose type is "fussball" or "optasoccer". For example, with
			// [fussball, tennis, hidden optasoccer, optasoccer] pages are built for list indexes 0
			// and 3. A null type would throw a NullPointerException here.
			if(!tickerInfos.get(i).isHidden() && (tickerInfos.get(i).getType().equals("fussball") || tickerInfos.get(i).getType().equals("optasoccer"))){
				addEventToPager(i);
			}
		}
		
		// Pages were appended after setAdapter, so the adapter must be told its count changed.
		liveTickerEventPagerAdapter.notifyDataSetChanged();
		liveTickerPager.setCurrentItem(0);
		
		liveTickerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The cast assumes every page is a LiveTickerEventFragment, which holds because
				// addEventToPager adds only those. Any exception while tracking is swallowed, so a
				// failed report never affects paging.
				LiveTickerEventFragment currentEventFragment = (LiveTickerEventFragment)liveTickerEventPagerAdapter.getItem(position);
				try{
					sportApp.trackOEWA(currentEventFragment.getStatCat());
				}catch(Exception e){
					
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
	    });
		
		// Applies the grid font to each TextView child of the tab strip. A new Typeface is created
		// for each one.
		int navigationSize = liveTickerNavigation.getChildCount();
		for(int j = 0; j < navigationSize; j++){
			View tempView = liveTickerNavigation.getChildAt(j);
			if(tempView instanceof TextView){
				Typeface liveTickerEventFont = Typeface.createFromAsset(
				getActivity().getAssets(), sportApp.getGridNormalFontSite());
				((TextView)tempView).setTypeface(liveTickerEventFont);
			}
		}
	}
	
	/**
	 * Adds the title before the fragment, so eventNames and the fragment list grow together and
	 * title p labels page p. "index" holds the position in tickerInfos, not the page position: in
	 * the example above the second page gets index 3. The argument keys differ by ticker type, and
	 * only "optasoccer" also gets hrefDetail.
	 */
	private void addEventToPager(int i){
		liveTickerEventPagerAdapter.addEventTitle(tickerInfos.get(i).getTitle());
		
		LiveTickerEventFragment liveTickerEventFragment = new LiveTickerEventFragment();
		Bundle args = new Bundle();
		if(tickerInfos.get(i).getType().equals("fussball")){
			args.putString("liveTickerJSONUrl", tickerInfos.get(i).getHref());
			args.putString("eventType", "fussball");
		}else if(tickerInfos.get(i).getType().equals("optasoccer")){
			args.putString("ta2fussballJSONUrl", tickerInfos.get(i).getHref());
			args.putString("eventType", "optasoccer");
			args.putString("hrefDetail", tickerInfos.get(i).getHrefDetail());
		}
		args.putInt("index", i);
		liveTickerEventFragment.setArguments(args);
		liveTickerEventFragments.add(liveTickerEventFragment);
	}
	
	/**
	 * Compares by identity with the fragment on the current page, so a fragment from an earlier
	 * load() never counts as active.
	 */
	public boolean checkActiveFragment(LiveTickerEventFragment liveTickerEventFragment){
		LiveTickerEventFragment currentEventFragment = (LiveTickerEventFragment)liveTickerEventPagerAdapter.getItem(liveTickerPager.getCurrentItem());
		if(currentEventFragment == liveTickerEventFragment){
			return true;
		}
		return false;
	}
	
	/*
	 * Helper Method
	 */
	
	public void showLoad(){
		rootView.findViewById(R.id.loadingIndicator).setVisibility(View.VISIBLE);
	}
	
	public void hideLoad(){
		rootView.findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
	}
	
    /**
     * getPageTitle relies on eventNames having an entry for every fragment, which holds only while
     * both are filled through addEventToPager.
     */
    private class LiveEventsPagerAdapter extends FragmentStatePagerAdapter {
    	private ArrayList<Fragment> fragments;
    	private ArrayList<String> eventNames;
    	
    	public LiveEventsPagerAdapter(FragmentManager fm, ArrayList<Fragment> newFragments) {
            super(fm);
            eventNames = new ArrayList<String>();
            fragments = newFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return eventNames.get(position);
        }

        public void addEventTitle(String title){
        	eventNames.add(title);
        }
    }
}
