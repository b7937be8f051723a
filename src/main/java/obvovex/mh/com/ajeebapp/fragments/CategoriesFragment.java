/*
 * Lists the top-level categories. It first fills the list from a string cached in the
 * "MainCategories" setting, then asks the categories service for a fresh list and replaces the
 * adapter when the response arrives. In both passes, any category whose quoted id appears in the
 * "Locked_Categories" setting is dropped before display. Tapping a row opens either the
 * sub-category screen or the category's video screen, depending on its sub-category count. The
 * view inflated in onCreateView is kept in a field because onActivityCreated later looks up the
 * list in it.
 */
package obvovex.mh.com.ajeebapp.fragments;

import obvovex.mh.com.ajeebapp.CategoryVideosView;
import obvovex.mh.com.ajeebapp.R;
import obvovex.mh.com.ajeebapp.SubCategoryView;
import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.OnGetResponseFlag;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.Category;
import obvovex.mh.com.ajeebapp.aws.ws.net.models.LCategory;
import obvovex.mh.com.ajeebapp.aws.ws.net.postClasses.CategoriesWS;
import obvovex.mh.com.ajeebapp.business.ApplicationSetting;
import obvovex.mh.com.ajeebapp.business.LstAdaptor;
import obvovex.mh.com.ajeebapp.fragments.dummy.DummyContent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment implements MostViewedFragment.OnListFragmentInteractionListener {

    ListView lst;
    /**
     * The click handlers read this field at tap time. A tap at position 2 opens the third item of
     * whatever list the field holds at that moment.
     */
    LCategory lCategory;
    LstAdaptor adaptor;
    CategoriesWS categoriesWs;
    ApplicationSetting setting;
    private OnListFragmentInteractionListener mListener;
    View view;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has run by now, so the saved view is set. The list must be found before
        // loadPrevData, which attaches an adapter to it.
        lst = (ListView)view.findViewById(R.id.catgories_lst);
        loadPrevData();
    }

    // Shows the cached categories first, then refreshes them from the service
    private void loadPrevData() {
        ApplicationSetting appsettings= ApplicationSetting.getInstance(getActivity(), getString(R.string.app_name));
        String prevCategories = appsettings.getSetting("MainCategories");
        // With no cached string, the cached pass is skipped and only the service request runs.
        if(prevCategories!=null) {
            // This service object is used here only to turn the cached string into a category
            // list. loadData replaces it with a new one for the request.
            categoriesWs = new CategoriesWS(getActivity());
            lCategory = categoriesWs.getPrevCategories(prevCategories);
            adaptor = new LstAdaptor(getActivity(), 1);
            String lockedCategories = ApplicationSetting.getInstance(getActivity(), getString(R.string.app_name)).getSetting("Locked_Categories");
            if (lockedCategories != null && lCategory!= null) {
                ArrayList<Category> categories = new ArrayList<Category>();
                if(lCategory.items !=null) {
                    for (int j = 0; j < lCategory.items.size(); j++) {
                        // Locked ids are stored quoted, as in "'4','9',", so id 4 cannot match
                        // inside '14'. For items with ids 4, 5 and 9, only 5 is kept.
                        if (!lockedCategories.contains("'" + lCategory.items.get(j).id + "'")) {
                            categories.add(lCategory.items.get(j));
                        }
                    }
                    // The filtered list replaces the original, so click positions index only the
                    // visible categories.
                    lCategory.items = categories;
                }
            }
            if(lCategory!=null) {
                adaptor.setCategories(lCategory.items, false);
                lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A category with one or more sub-categories opens the sub-category screen
                        // with ShowLock 0, and one with none opens its videos directly. Both
                        // intents pass the id and the title.
                        if (lCategory.items.get(position).SubCount >= 1) {
                            Intent catVideosIntent = new Intent(getActivity(), SubCategoryView.class);
                            catVideosIntent.putExtra("CatID", lCategory.items.get(position).id);
                            catVideosIntent.putExtra("CatTitle", lCategory.items.get(position).title);
                            catVideosIntent.putExtra("ShowLock", 0);
                            startActivity(catVideosIntent);
                        } else {
                            Intent catVideosIntent = new Intent(getActivity(), CategoryVideosView.class);
                            catVideosIntent.putExtra("CatID", lCategory.items.get(position).id);
                            catVideosIntent.putExtra("CatTitle", lCategory.items.get(position).title);
                            startActivity(catVideosIntent);
                        }
                    }
                });
                lst.setAdapter(adaptor);
            }
        }
        // The service request runs whether or not a cached list was shown.
        loadData();
    }

    private void loadData() {
        categoriesWs = new CategoriesWS(getActivity());
        // The list is rebuilt inside this callback, once the service reports a result.
        categoriesWs.execute(new OnGetResponseFlag() {
            @Override
            public void onGetResult() {
                lCategory = categoriesWs.getnResponses();
                adaptor = new LstAdaptor(getActivity(), 1);
                String lockedCategories = null;
                // The fragment may be detached by the time the response arrives, so settings are
                // read only while an activity is attached. When detached, no category is filtered
                // out.
                if(getActivity()!=null) {
                    setting = ApplicationSetting.getInstance(getActivity(), getString(R.string.app_name));
                    lockedCategories = setting.getSetting("Locked_Categories");
                }
                if (lockedCategories != null && lCategory!= null) {
                    ArrayList<Category> categories = new ArrayList<Category>();
                    if(lCategory.items !=null) {
                        for (int j = 0; j < lCategory.items.size(); j++) {
                            if (!lockedCategories.contains("'" + lCategory.items.get(j).id + "'")) {
                                categories.add(lCategory.items.get(j));
                            }
                        }
                        lCategory.items = categories;
                    }
                }
                if(lCategory!=null) {
                    // Replaces the click listener in the same way as the cached pass, so taps now
                    // index the fresh list.
                    adaptor.setCategories(lCategory.items, false);
                    lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (lCategory.items.get(position).SubCount >= 1) {
                                Intent catVideosIntent = new Intent(getActivity(), SubCategoryView.class);
                                catVideosIntent.putExtra("CatID", lCategory.items.get(position).id);
                                catVideosIntent.putExtra("CatTitle", lCategory.items.get(position).title);
                                catVideosIntent.putExtra("ShowLock", 0);
                                startActivity(catVideosIntent);
                            } else {
                                Intent catVideosIntent = new Intent(getActivity(), CategoryVideosView.class);
                                catVideosIntent.putExtra("CatID", lCategory.items.get(position).id);
                                catVideosIntent.putExtra("CatTitle", lCategory.items.get(position).title);
                                startActivity(catVideosIntent);
                            }
                        }
                    });
                    // Unlike the cached pass, the adapter is attached only when the response has a
                    // non-null item list. Otherwise the list keeps its earlier adapter.
                    if (lCategory.items != null) {
                        lst.setAdapter(adaptor);
                    }
                }
            }
        },0,true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves the view unattached to the container, because the fragment
        // framework adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_categories, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {

    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }
}
