/*
 * Builds picker data and code lists for forms: a background load reads a province, city and
 * district tree from the asset file province_data.json, parses it into beans, and flattens it into
 * three nested lists whose outer indexes line up by province and then by city. The address picker
 * reads those lists by the selected indexes and writes the chosen names into the given text
 * fields. Static helpers pair a string array resource with an int array resource, index by index,
 * to build Code or Bank lists. The instance must be constructed before a picker is shown so that
 * the load has been started.
 */
package com.valvivik.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.entity.Bank;
import com.valvivik.entity.Code;
import com.valvivik.manager.net.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进件要用到的弹出框选择实体工具类
 */
public class DialogTypeUtils {
    Activity activity;

    public DialogTypeUtils(Activity context) {
        this.activity = context;
        // The asset read and JSON parsing run off the UI thread; the constructor returns before
        // the lists are filled.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                loadProvinceData(activity);
            }
        });
    }


    /**
     * Position p in provinces is meant to match position p in cities and districts, so one set of
     * selection indexes can address all three levels.
     */
    private ArrayList<JsonBean> provinces = new ArrayList<>();//省
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();//市
    private ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<>();//区

    public ArrayList<JsonBean> getProvinces() {
        return provinces;
    }

    public ArrayList<ArrayList<String>> getCities() {
        return cities;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getDistricts() {
        return districts;
    }


    /**
     * 加载码表
     */
    public static List<Code> loadCodes(Resources res, int strRid, int keyRid) {

        // A null Resources yields an empty list, while an empty string array yields null, so
        // callers must handle both results.
        List<Code> list = new ArrayList<Code>();
        if (null != res) {
            String[] typeArr = res.getStringArray(strRid);
            int[] keyArr = res.getIntArray(keyRid);
            int typeLen = typeArr.length;
            if (0 == typeLen)
                return null;

            // The key array is read at each index of the string array, so it must be at least as
            // long; for example, strings {"A","B"} with keys {1,2} give Code(key "1", value "A")
            // and Code(key "2", value "B").
            for (int index = 0; index < typeLen; index++) {
                Code code = new Code();
                code.setKey(String.valueOf(keyArr[index]));
                code.setValue(typeArr[index]);
                list.add(code);
            }
        }
        return list;
    }

    /**
     * 加载银行卡类型码表
     */
    public static List<Bank> loadBanks(Resources res) {
        // Same contract as loadCodes: an empty list for null Resources, null for an empty
        // bank_type array, and bank_type_code must be at least as long as bank_type.
        List<Bank> list = new ArrayList<Bank>();
        if (null != res) {
            String[] types = res.getStringArray(R.array.bank_type);
            int[] keys = res.getIntArray(R.array.bank_type_code);
            int len = types.length;
            if (0 == len)
                return null;

            for (int i = 0; i < len; i++) {
                Bank bank = new Bank();
                // Each int code is boxed to a Long id, and the name at the same index becomes the
                // bank name.
                bank.setId(new Long(keys[i]));
                bank.setName(types[i]);
                list.add(bank);
            }
        }
        return list;
    }

    /**
     * 城市三级联动
     */
    public void showAddressPicker(final EditText addressEditView, final EditText provinceEditView, final EditText cityEditView, final EditText districtEditView) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String provinceName = provinces.get(options1).getPickerViewText();
                // options1 picks the province, options2 picks the city inside that province's
                // list, and options3 picks the district inside that city's list, so the three
                // lists must have matching nesting.
                String cityName = cities.get(options1).get(options2);
                String districtName = districts.get(options1).get(options2).get(options3);
                if (null != provinceEditView) {
                    provinceEditView.setText(provinceName);
                }
                if (null != cityEditView) {
                    cityEditView.setText(cityName);
                }
                if (null != districtEditView) {
                    districtEditView.setText(districtName);
                }
                String addressStr = null;
                // When the province and city names are equal, the province is left out so the name
                // is not repeated; for province "X", city "X" and district "Y", the address is
                // "XY" rather than "XXY".
                if (provinceName.equals(cityName)) {
                    addressStr = cityName + districtName;
                } else {
                    addressStr = provinceName + cityName + districtName;
                }
                // Unlike the other three fields, addressEditView is not null-checked, so callers
                // must pass a non-null view.
                addressEditView.setText(addressStr);
            }
        }).c("")//标题
                .j(0xFF888888).k(0xFF888888)//颜色
                .i(14)//滚轮上的字体大小
                .a(2.0F)
                .b(false)//循环与否
                .a();

        pvOptions.a(provinces, cities, districts);//三级选择器
        pvOptions.e();
    }

    /**
     * 显示picker，选中后不做处理
     */
    public void showPicker() {
        // Shows the same three-level data as showAddressPicker, but the selection callback is
        // empty, so the choice is discarded.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
            }
        }).c("")//标题
                .j(0xFF888888).k(0xFF888888)//颜色
                .i(14)//滚轮上的字体大小
                .a(2.0F)
                .b(false)//循环与否
                .a();

        pvOptions.a(provinces, cities, districts);//三级选择器
        pvOptions.e();
    }


    /**
     * Runs on a pool thread from the constructor and publishes the three lists on the UI thread, so
     * they may still be empty when a picker is shown; a null activity leaves them empty.
     */
    public void loadProvinceData(Activity context) throws NullPointerException {
        // With no activity, there is neither asset access nor a UI thread to publish on, so the
        // lists stay empty.
        if (context == null) {
            return;
        }
        String JsonData = JsonFileReader.readAssetFile(context, "province_data.json");//获取assets目录下的json文件数据
        Log.i("DialogTypeUtils1", JsonData + "");
        // The lists are built in local variables and assigned only on the UI thread, so pickers
        // never read a half-built tree.
        final ArrayList<JsonBean> jsonBean = parseProvinces(JsonData);//解析成实体
        final ArrayList<ArrayList<String>> newCities = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> newDistricts = new ArrayList<>();

        /**
         * 添加城市数据
         */
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> districtList = new ArrayList<>();//该省的所有地区列表（第三级）

            // A province with no city list adds no entries to newCities or newDistricts.
            if (jsonBean.get(i) != null && jsonBean.get(i).getCities() != null) {
                for (int c = 0; c < jsonBean.get(i).getCities().size(); c++) {//遍历该省份的所有城市
                    cityList.add(jsonBean.get(i).getCities().get(c).getName());//添加城市
                    ArrayList<String> cityAreaList = new ArrayList<>();//该城市的所有地区列表

                    //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                    if (jsonBean.get(i).getCities().get(c).getDistricts() == null
                            || jsonBean.get(i).getCities().get(c).getDistricts().size() == 0) {
                        cityAreaList.add("");
                    } else {
                        for (int d = 0; d < jsonBean.get(i).getCities().get(c).getDistricts().size(); d++) {//该城市对应地区所有数据
                            String AreaName = jsonBean.get(i).getCities().get(c).getDistricts().get(d);
                            cityAreaList.add(AreaName);//添加该城市所有地区数据
                        }
                    }
                    districtList.add(cityAreaList);//添加该省所有地区数据
                }
                // The city names and their district lists are added together, so both lists gain
                // one entry per accepted province.
                newCities.add(cityList);//添加城市数据
                newDistricts.add(districtList);//添加地区数据
            }
        }
        // Fields are changed on the UI thread, where the pickers read them, to avoid reads racing
        // with the background writes.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                provinces = jsonBean;//添加省数据
                // cities and districts are appended to rather than replaced, while provinces is
                // replaced, so a second load would add a second copy of the city and district
                // entries.
                cities.addAll(newCities);
                districts.addAll(newDistricts);
            }
        });
    }


    public ArrayList<JsonBean> parseProvinces(String result) {//解析省市区 json 数据

        // Any parse failure falls to the catch block, so the returned list holds only the
        // provinces finished before the error, and it is empty for empty or invalid input.
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = new JsonBean();

                JSONObject jo = data.getJSONObject(i);
                entity.setName(jo.optString("name").toString());

                // "city" is read as a string and parsed again as an array; optString gives "" for
                // a missing key, and new JSONArray("") then throws, which ends parsing at this
                // province.
                String cityStr = jo.optString("city").toString();

                JSONArray cityArr = new JSONArray(cityStr);

                for (int j = 0; j < cityArr.length(); j++) {
                    JsonBean.CityBean cityEntity = entity.new CityBean();
                    JSONObject cityJo = cityArr.getJSONObject(j);
                    cityEntity.setName(cityJo.optString("name"));

                    // "area" is parsed the same way, so a city without an area array also ends the
                    // whole parse.
                    JSONArray districtArr = new JSONArray(cityArr.getJSONObject(j).optString("area"));
                    for (int z = 0; z < districtArr.length(); z++) {
                        String districtName = districtArr.getString(z);
                        cityEntity.getDistricts().add(districtName);
                    }
                    entity.getCities().add(cityEntity);
                }
                // A province is added only after all of its cities have parsed, so a failure
                // partway through one province leaves that province out entirely.
                detail.add(entity);
            }
        } catch (Exception e) {
            // The exception is only printed, and parseProvinces returns whatever was collected.
            e.printStackTrace();
        }
        return detail;
    }
}
