/*
 * Builds the address search screen with a set position in 上海市 and two suggested places, one in 上海市
 * and one in 北京市. It checks the empty-address toast, that only the located city's place is listed,
 * and that choosing it returns its name and coordinates as the result. Static position and places
 * are cleared after each test.
 */
package com.elvitra.master.screens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.elvitra.master.R;
import com.elvitra.master.modules.matter.ui.activity.AddressListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The address search offers the places of the located city and returns the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    /**
     * The place name becomes the suggestion's key, which the test later reads back as the returned
     * address.
     */
    private static SuggestionResult.SuggestionInfo place(String name, String city, double lat, double lng) {
        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
        info.setKey(name);
        info.setCity(city);
        info.setPt(new LatLng(lat, lng));
        return info;
    }

    @After
    public void reset() {
        // The position and places are static, so they are cleared to keep them from reaching other
        // tests.
        LocationClient.setPosition(null);
        SuggestionSearch.setPlaces(null);
    }

    @Test
    public void searchInTheLocatedCityReturnsTheChosenAddressAndPosition() {
        BDLocation here = new BDLocation();
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setCity("上海市");
        LocationClient.setPosition(here);
        SuggestionSearch.setPlaces(Arrays.asList(
                place("人民广场", "上海市", 31.2304, 121.4737),
                place("人民公园", "北京市", 39.9, 116.4)));

        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // Idling the main looper lets the screen receive the position before the search runs.
        ShadowLooper.idleMainLooper();

        // Confirming before choosing a place gives the empty-address toast.
        activity.findViewById(R.id.mSettingTv).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_community_search)).setText("人民");
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rv_address);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Of the two places, only the one in 上海市 matches the located city, so one row remains.
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.mSettingTv).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("人民广场", result.getStringExtra("address"));
        // The coordinates come back as strings built from the suggestion's point: longitude
        // 121.4737 and latitude 31.2304.
        assertEquals("121.4737", result.getStringExtra("longitude"));
        assertEquals("31.2304", result.getStringExtra("latitude"));
    }

    /**
     * Returns the ShadowActivity type needed for the result code and result intent.
     */
    private static org.robolectric.shadows.ShadowActivity shadowOf(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
