/*
 * Shows a paged list of videos from WatchedMoreVideosWS in a ListFragment. On activity creation it
 * reads the OpenVideos15 setting, then shows a cached page from the "WatchedMoreVideos" setting if
 * one exists, then requests page pageNo from the service. Both paths filter items against
 * Locked_Videos and the Under15 flag, then replace VIDEO_LIST and the adapter. A scroll listener
 * records the visible window; when scrolling stops at the end and isLoading is false, the next
 * page is fetched and appended. Tapping a row opens VideoViewActivity with that row's videoId.
 */
package obvovex.mh.com.ajeebapp.fragments;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.VideoViewActivity;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LWatchedVideos;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.WatchedMoreVideosWS;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.business.LstAdaptor;
import obvovex.mh.com.ajeebapp.fragments.dummy.DummyContent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

public class MostViewedFragment extends ListFragment{

	/**
	 * Written by onScroll and read by isScrollCompleted when the scroll state changes, so they
	 * hold the window from the most recent scroll event.
	 */
	public int currentFirstVisibleItem;
	public int currentVisibleItemCount;
	public int currentScrollState;
	/**
	 * Set before a page request and cleared only after a page has been appended, so overlapping
	 * scroll stops start at most one request at a time.
	 */
	public boolean isLoading;
	WatchedMoreVideosWS watchedMoreVideosWS;
	private LWatchedVideos lstitems;
	LstAdaptor adaptor;
	/**
	 * Static, so it is shared by every instance. Initial loads replace it, loadMoreData appends to
	 * it, and onDestroyView sets it to null.
	 */
	private static ArrayList<Video> VIDEO_LIST;
	static ApplicationSetting setting;
	static boolean canSeeVideos15=false;
	
	/**
	 * Starts at 1, is incremented before each load-more request and is reset to 1 in
	 * onDestroyView.
	 */
	public int pageNo=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setDividerHeight(-1);
		// The filters in every load path read canSeeVideos15, so it must be set before initalize
		// runs.
		setting =ApplicationSetting.getInstance(getActivity(), getString(R.string.app_name));
		String openVideos15=setting.getSetting("OpenVideos15");
		if (openVideos15==null) {
			canSeeVideos15=false;
		}else {
			canSeeVideos15=openVideos15.equalsIgnoreCase("0");
		}
		
		initalize();
		isLoading=false;
		setListShown(true);
		
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState=scrollState;
				isScrollCompleted();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				currentFirstVisibleItem=firstVisibleItem;
				currentVisibleItemCount=visibleItemCount;
				
			}
		});
	}
	/**
	 * Loads more only when the last visible row reaches the list end, the list is idle and no
	 * request is running; e.g. first visible 12 plus 8 visible rows gives 20, which is at least a
	 * size of 20.
	 */
	private void isScrollCompleted() {
		 if ((currentVisibleItemCount + currentFirstVisibleItem) >= VIDEO_LIST.size()
				 && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				 && !isLoading) {
			 isLoading=true;
			 loadMoreData();
	 	}
	}
	private void loadMoreData() {
		// Keeps paging only while the list holds no more than totalResults minus 10 items; with
		// totalResults 50, a list of 40 still requests and 41 stops.
		if (!(VIDEO_LIST.size()>(lstitems.totalResults-10))) {
			pageNo=pageNo+1;
			watchedMoreVideosWS=new WatchedMoreVideosWS(getActivity());
			isLoading=true;
			watchedMoreVideosWS.execute(new OnGetResponseFlag() {
				
				
				@Override
				public void onGetResult() {
					lstitems=watchedMoreVideosWS.getResponse();
					// onDestroyView nulls the adapter; a page that arrives after it is dropped.
					if (lstitems!=null && adaptor!=null) {
						// An item is kept when Locked_Videos is absent or lacks its id in single
						// quotes, and when canSeeVideos15 is true or Under15 is not 1; with
						// "'a1','b2'", id b2 is dropped while b is kept.
						String lockedVideos=setting.getSetting("Locked_Videos");
						for (int i = 0; i < lstitems.items.size(); i++) {
							if(lockedVideos!=null){
								if (!lockedVideos.contains("'"+lstitems.items.get(i).videoId+"'")) {
									if (canSeeVideos15) {
										VIDEO_LIST.add(lstitems.items.get(i));
									}else{
										if (lstitems.items.get(i).Under15!=1) {
											VIDEO_LIST.add(lstitems.items.get(i));
										}
									}
								}
							}else{
								if (canSeeVideos15) {
									VIDEO_LIST.add(lstitems.items.get(i));
								}else{
									if (lstitems.items.get(i).Under15!=1) {
										VIDEO_LIST.add(lstitems.items.get(i));
									}
								}
							}
						}
						isLoading=false;
						// Hands the adapter the same grown list, so existing rows stay and the new
						// ones follow.
						adaptor.updateVideos(VIDEO_LIST);
					}
				}
			},pageNo,false);
		}
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		//start video activity
		String videoId=VIDEO_LIST.get(position).videoId;
		Intent videoIntent = new Intent(getActivity(), VideoViewActivity.class);
		videoIntent.putExtra("VideoID", videoId);
		videoIntent.putExtra("Title", getString(R.string.mostviewed));
		startActivity(videoIntent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets paging so a recreated view starts again from page 1 with fresh data.
		adaptor=null;
		VIDEO_LIST=null;
		pageNo=1;
	}

	private void initalize() {
		// The cached page shows first; the network response then builds a new list and adapter
		// that replace it.
		loadPrevIfExist();
		loadData();
	}
	private void loadPrevIfExist() {
		// A local instance shadows the static field, but both come from the same getInstance
		// arguments.
		ApplicationSetting setting =ApplicationSetting.getInstance(getActivity(), getString(R.string.app_name));
		String prevData=setting.getSetting("WatchedMoreVideos");
		if (prevData!=null) {
			watchedMoreVideosWS=new WatchedMoreVideosWS(getActivity());
			lstitems=watchedMoreVideosWS.getPrevData(prevData);
			ArrayList<Video> list = new ArrayList<Video>();
			if (lstitems!=null) {
				String lockedVideos=setting.getSetting("Locked_Videos");
				for (int i = 0; i < lstitems.items.size(); i++) {
					if(lockedVideos!=null){
						if (!lockedVideos.contains("'"+lstitems.items.get(i).videoId+"'")) {
							if (canSeeVideos15) {
								list.add(lstitems.items.get(i));
							}else{
								if (lstitems.items.get(i).Under15!=1) {
									list.add(lstitems.items.get(i));
								}
							}
						}
					}else{
						if (canSeeVideos15) {
							list.add(lstitems.items.get(i));
						}else{
							if (lstitems.items.get(i).Under15!=1) {
								list.add(lstitems.items.get(i));
							}
						}
					}
				}
				VIDEO_LIST=list;
				adaptor=new LstAdaptor(getActivity(), 2);
				adaptor.setVideos(VIDEO_LIST, false);
				setListAdapter(adaptor);
			}
		}
	}
	private void loadData() {
		watchedMoreVideosWS=new WatchedMoreVideosWS(getActivity());
		// Requests page pageNo; the response rebuilds VIDEO_LIST and the adapter from scratch
		// rather than appending.
		watchedMoreVideosWS.execute(new OnGetResponseFlag() {
			
			@Override
			public void onGetResult() {
				lstitems=watchedMoreVideosWS.getResponse();
				ArrayList<Video> list = new ArrayList<Video>();
				if (lstitems!=null) {
					String lockedVideos=setting.getSetting("Locked_Videos");
					for (int i = 0; i < lstitems.items.size(); i++) {
						if(lockedVideos!=null){
							if (!lockedVideos.contains("'"+lstitems.items.get(i).videoId+"'")) {
								if (canSeeVideos15) {
									list.add(lstitems.items.get(i));
								}else{
									if (lstitems.items.get(i).Under15!=1) {
										list.add(lstitems.items.get(i));
									}
								}
							}
						}else{
							if (canSeeVideos15) {
								list.add(lstitems.items.get(i));
							}else{
								if (lstitems.items.get(i).Under15!=1) {
									list.add(lstitems.items.get(i));
								}
							}
						}
					}
					VIDEO_LIST=list;
					adaptor=new LstAdaptor(getActivity(), 2);
					adaptor.setVideos(VIDEO_LIST, false);
					setListAdapter(adaptor);
				}
			}
		},pageNo,true);
	}
	
	public interface OnListFragmentInteractionListener {
		void onListFragmentInteraction(DummyContent.DummyItem item);
	}
}
