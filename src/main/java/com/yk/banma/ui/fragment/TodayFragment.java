/*
 * Builds the flash-sale session tabs. The first time the fragment is shown, onLazyInitView asks
 * the server for the session times, sending the user's session cookie. Each time becomes a tab
 * title and a SecondListFragment page that carries the time and the isTomorrow flag, and
 * SlidingTabLayout builds the pager from those titles and pages. isTomorrow is the only thing that
 * changes between today and tomorrow, so TomFragment reuses the whole flow. Each fragment owns its
 * own request queue and stops it in onDestroy.
 */
package com.yk.banma.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yk.banma.R;
import com.yk.banma.net.HttpUtil;
import com.yk.banma.util.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's flash sales: one tab per session time of today, each page a SecondListFragment of that
 * session. The times are requested the first time the fragment is shown.
 */
public class TodayFragment extends SupportFragment {
    /**
     * Joined with REQUEST_SECOND_TIME into the one URL requested in onLazyInitView.
     */
    private static final String HTTP_BASE = "https://api.shop.example/";
    private static final String REQUEST_SECOND_TIME = "api/miao_sha_times/";
    private SlidingTabLayout mTimeTab;
    private ViewPager mTimePager;
    /**
     * Made per fragment instance and stopped in onDestroy.
     */
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    public static TodayFragment newInstance() {
        return new TodayFragment();
    }

    /**
     * False here; TomFragment shows tomorrow's sessions.
     */
    protected boolean isTomorrow() {
        // Picks the parser for the reply and is also handed to every page as "is_tomorrow", so a
        // subclass changes both by overriding this alone.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seconds, container, false);
        mTimeTab = (SlidingTabLayout) view.findViewById(R.id.time_tab);
        mTimePager = (ViewPager) view.findViewById(R.id.time_content);
        // The tabs put the pages in through the activity's fragment manager, which finds the pager
        // by id: the today and tomorrow pagers must not share one.
        mTimePager.setId(View.generateViewId());
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HTTP_BASE + REQUEST_SECOND_TIME);
        // The session id and a user-agent entry travel together in one Cookie header.
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    // Every entry in the list becomes one tab, kept in the order the parser
                    // returns.
                    ArrayList<String> times = isTomorrow() ? JsonUtil.parseTomorrowTimeList(response.get())
                            : JsonUtil.parseTodayTimeList(response.get());
                    // Sized from the reply, so an empty list gives a pager with no tabs.
                    String[] titles = new String[times.size()];
                    ArrayList<Fragment> fragments = new ArrayList<>();
                    for (int i = 0; i < times.size(); i++) {
                        titles[i] = timeTitle(times.get(i));
                        // Each page learns which session it lists only from this bundle, through
                        // the "second_time" and "is_tomorrow" keys.
                        SecondListFragment fragment = new SecondListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("second_time", times.get(i));
                        bundle.putBoolean("is_tomorrow", isTomorrow());
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                    // Titles and fragments line up by index, so title i labels fragment i.
                    mTimeTab.setViewPager(mTimePager, titles, getActivity(), fragments);
                } catch (JSONException e) {
                    // A reply that cannot be parsed leaves the tabs unset. onFailed does nothing
                    // either, so a failed request also shows no tabs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    @Override
    public void onDestroy() {
        mQueue.stop();
        super.onDestroy();
    }

    /**
     * "2019-05-01 10:00:00" gives "10:00"; a time in another form is shown as it is.
     */
    private static String timeTitle(String time) {
        try {
            // parse reads from the start of the text and ignores anything after the seconds, so
            // "2019-05-01 10:00:00.0" also gives "10:00".
            return new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
