/*
 * Shows a pager of highlighted videos above a paged list of newest videos. initComponents finds
 * the views and fills the pager, first from the "LatestNewsPager" cache and then from
 * SearchWS.executeNewestVideos. loadPrevData fills the list from the "LatestNewsLst" cache and
 * then calls initalize for a fresh first page from NewestVideosWS. Each list response is filtered
 * by Locked_Videos, willLock and Under15, and stores its nextPageToken in pToken. When scrolling
 * stops at the end, the page for pToken is fetched and appended, and taps on rows or the pager
 * open VideoViewActivity.
 */
package obvovex.mh.com.ajeebapp.fragments;

import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.VideoViewActivity;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LNewestVideos;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LSearchVideos;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Video;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.NewestVideosWS;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.SearchWS;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.business.LstAdaptor;
import obvovex.mh.com.ajeebapp.business.VideoPager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class NewestVideosFragment extends Fragment{

	NewestVideosWS newVideosWS;
	/**
	 * Holds the most recent list response; its totalResults bounds paging and its nextPageToken
	 * feeds pToken.
	 */
	private LNewestVideos lstitems;
	private static ArrayList<Video> VIDEO_LIST;
	public int currentFirstVisibleItem;
	public int currentVisibleItemCount;
	public int currentScrollState;
	public boolean isLoading;
	LstAdaptor adaptor;
	/**
	 * Token of the next list page, overwritten by every list response and passed to
	 * executeLoadMore, so pages follow one another in order.
	 */
	String pToken;
	ListView lst;
	SearchWS newestWS;
	/**
	 * The pager's data source, set from the cache and then from each SearchWS response.
	 */
	LSearchVideos newestVideo;
	ViewPager pager;
	VideoPager vadaptor;
	/**
	 * Inflated root set in onCreateView; initComponents looks up views in it, so that callback
	 * must run first.
	 */
	View nView;
	/**
	 * Reset to false on each activity creation; while it is true, the Locked_Videos check is
	 * skipped and only the Under15 rule applies.
	 */
	static boolean willLock=false;
	static ApplicationSetting applicationSetting;
	static boolean canSeeVideos15=false;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		nView=inflater.inflate(R.layout.newvideosfrag, container,false);
		return nView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		willLock=false;
		applicationSetting =ApplicationSetting.getInstance(getActivity(), getString(R.string.app_name));
		String openVideos15=applicationSetting.getSetting("OpenVideos15");
		if (openVideos15==null) {
			canSeeVideos15=false;
		}else {
			// Only "0", in any case, lets Under15 items through. A missing setting hides them.
			canSeeVideos15=openVideos15.equalsIgnoreCase("0");
		}
		
		// Assigns lst, so it must run before the list settings and listeners that follow.
		initComponents();
		lst.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lst.setDividerHeight(-1);
		
		// Ends by calling initalize, so a network request for the first page follows whether or
		// not a cache existed.
		loadPrevData();
		isLoading=false;
		lst.setOnScrollListener(new AbsListView.OnScrollListener() {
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
		
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Indexes VIDEO_LIST by position, which matches the rows because the adapter was
				// given this same list.
				String videoId=VIDEO_LIST.get(position).videoId;
				Intent videoIntent = new Intent(getActivity(), VideoViewActivity.class);
				videoIntent.putExtra("VideoID", videoId);
				videoIntent.putExtra("Title", getString(R.string.mostviewed));
				startActivity(videoIntent);	
			}
		});
	}
	
	private void loadPrevData() {
		String latestVideos=ApplicationSetting.getInstance(getActivity(), getString(R.string.app_name)).getSetting("LatestNewsLst");
		if (latestVideos!=null) {
			newVideosWS=new NewestVideosWS(getActivity());
			lstitems=newVideosWS.getPrevNewest(latestVideos);
			ArrayList<Video> list = new ArrayList<Video>();
			if (lstitems!=null) {
				// Taking the token from the cached page lets load-more continue from it before the
				// fresh response arrives.
				pToken=lstitems.nextPageToken;
				String lockedVideos=applicationSetting.getSetting("Locked_Videos");
				for (int i = 0; i < lstitems.items.size(); i++) {
					// Same filter as the other paths: drop ids listed in single quotes in
					// Locked_Videos unless willLock is set, then drop Under15 == 1 unless
					// canSeeVideos15.
					if(lockedVideos!=null && (!willLock)){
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
				// Cleared here because a new list replaces the old one, so scroll checks can
				// request more again.
				isLoading=false;
				VIDEO_LIST=list;
				adaptor=new LstAdaptor(getActivity(), 2);
				adaptor.setVideos(VIDEO_LIST, false);
				lst.setAdapter(adaptor);
			}
		}
		
		initalize();
	}

	private void initComponents() {
		lst=(ListView)nView.findViewById(R.id.newvideosfrag_lst_videos);
		pager=(ViewPager)nView.findViewById(R.id.newvideosfrag_pg_chosen);
		// A cached pager is shown first and then refreshed, also when the cache yields null.
		String cache=ApplicationSetting.getInstance(getActivity(), getString(R.string.app_name)).getSetting("LatestNewsPager");
		if (cache==null) {
			reloadData();
		}else{
			newestWS=new SearchWS(getActivity());
			newestVideo=newestWS.getCache(cache);
			if (newestVideo!=null) {
				pager.setVisibility(View.VISIBLE);
				fillPagerWithData(newestVideo.items);
			}
			// Runs even after a cached pager was shown, so the pager is refreshed each time.
			reloadData();
		}
	}
	/**
	 * Replaces the pager adapter and returns to the first page; the click listener always opens
	 * items.get(0), whichever page is on screen.
	 */
	private void fillPagerWithData(final ArrayList<Video> items) {
		vadaptor=new VideoPager(getActivity(), items);
		pager.setAdapter(vadaptor);
		pager.setCurrentItem(0);
		pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String videoId=items.get(0).videoId;
				Intent videoIntent = new Intent(getActivity(), VideoViewActivity.class);
				videoIntent.putExtra("VideoID", videoId);
				videoIntent.putExtra("Title", getString(R.string.mostviewed));
				startActivity(videoIntent);
			}
		});
	}
	private void reloadData() {
		newestWS=new SearchWS(getActivity());
		// Passes the same key that initComponents reads as the pager cache.
		newestWS.executeNewestVideos(new OnGetResponseFlag() {
			@Override
			public void onGetResult() {
				newestVideo=newestWS.getResponse();
				if (newestVideo!=null) {
					pager.setVisibility(View.VISIBLE);
					fillPagerWithData(newestVideo.items);
				}
			}
		}, true,"LatestNewsPager");
	}
	
	/**
	 * Same end-of-list test as the list fragment; e.g. first visible 15 plus 5 visible rows
	 * reaches a size of 20 and triggers a load.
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
		// Stops once the list holds more than totalResults minus 10 items. Unlike the first load,
		// it pages by pToken rather than by a page number.
		if (!(VIDEO_LIST.size()>(lstitems.totalResults-10))) {
			newVideosWS=new NewestVideosWS(getActivity());
			newVideosWS.executeLoadMore(new OnGetResponseFlag() {
				@Override
				public void onGetResult() {
					lstitems=newVideosWS.getResponse();
					if (lstitems!=null) {
						pToken=lstitems.nextPageToken;
						String lockedVideos=applicationSetting.getSetting("Locked_Videos");
						for (int i = 0; i < lstitems.items.size(); i++) {
							if(lockedVideos!=null && (!willLock)){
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
						// Gives the adapter the grown shared list, so new rows appear after the
						// existing ones.
						adaptor.updateVideos(VIDEO_LIST);
					}
				}
			},pToken,false);
		}
		
	}

	@Override
	public void onDestroyView() {
		// Keeps VIDEO_LIST, adaptor and pToken as they are across view recreation.
		super.onDestroyView();
	}

	private void initalize() {
		newVideosWS=new NewestVideosWS(getActivity());
		// Passes the key that loadPrevData reads as its cache. The response rebuilds VIDEO_LIST
		// and the adapter, replacing any cached rows.
		newVideosWS.execute(new OnGetResponseFlag() {
			@Override
			public void onGetResult() {
				lstitems=newVideosWS.getResponse();
				ArrayList<Video> list = new ArrayList<Video>();
				if (lstitems!=null) {
					pToken=lstitems.nextPageToken;
					String lockedVideos=applicationSetting.getSetting("Locked_Videos");
					for (int i = 0; i < lstitems.items.size(); i++) {
						if(lockedVideos!=null && (!willLock)){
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
					isLoading=false;
					VIDEO_LIST=list;
					adaptor=new LstAdaptor(getActivity(), 2);
					adaptor.setVideos(VIDEO_LIST, false);
					lst.setAdapter(adaptor);
				}
			}
		},false,true,"LatestNewsLst");
	}
	
}
