/*
 * Reads the cached area JSON from preferences and fills the province list. A province tap fills
 * the city list from that province's children, and a city tap posts the result and closes. The
 * province tapped last is kept in province for the city handler, so cities appear only after a
 * province is chosen.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.mine.bean.AreaModel;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Region picker over the cached area list (AreaContentFive): a province, then its city. The choice
 * goes back as action "user.changeAddress" with "cityName&provinceId&cityId".
 */
public class AdressActivity extends BaseActivity2 {

    ImageView title_img_back;
    TextView title_bar_name;
    ListView list_province;
    ListView list_city;

    private List<AreaModel> provinces = new ArrayList<>();
    private AreaModel province;

    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText("选择地区");
        // With no cached value, the default "[]" parses to an empty list. A stored literal null
        // parses to null, and then provinces keeps its empty default.
        List<AreaModel> list = new Gson().fromJson(PreferenceUtils.getPrefString(this, PrefereStringUtil.AreaContentFive, "[]"),
                new TypeToken<List<AreaModel>>() {}.getType());
        if (list != null) {
            provinces = list;
        }
        list_province.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names(provinces)));
        list_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list_city gets its items here, so its click handler reads the province chosen in
                // this tap, and its positions index this province's children.
                province = provinces.get(position);
                list_city.setAdapter(new ArrayAdapter<>(AdressActivity.this, android.R.layout.simple_list_item_1,
                        names(province.getChildren())));
            }
        });
        list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaModel city = province.getChildren().get(position);
                // For example, city name X, province id 11 and city id 1101 give the result
                // "X&11&1101".
                EventBus.getDefault().post(new MessageEvent("user.changeAddress",
                        city.getName() + "&" + province.getId() + "&" + city.getId()));
                finish();
            }
        });
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Labels are built in the same order as the areas, so a click position indexes both. A null
     * list gives no labels, so a province without children shows an empty city list.
     */
    private static List<String> names(List<AreaModel> areas) {
        List<String> names = new ArrayList<>();
        if (areas != null) {
            for (AreaModel area : areas) {
                names.add(area.getName());
            }
        }
        return names;
    }

    /**
     * No requests are made here, so there is no presenter. BaseActivity2.onDestroy skips
     * detachView when it is null.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
