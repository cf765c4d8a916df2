/*
 * Loads province, city and area names from a JSON asset into three index-parallel lists, and shows
 * wheel pickers over them or over caller lists, reporting a choice to an OnTextCheckListener as an
 * Entity. One shared instance keeps the lists, so loadProvinceData has to run before showPicker
 * can resolve a selection. parseProvinceJson turns the asset text into JsonBean objects,
 * loadProvinceData flattens them into name lists, and showPicker's override looks the chosen
 * indices up in all three. showListPicker and showPickerWithLists work only on the lists passed
 * in, and showWorkIndustryDialog hands industry data from resources to a separate dialog class.
 */
package com.valvivik.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.valvivik.utils.DialogWorkIndustryTypeUtils;
import com.valvivik.utils.JsonBean;
import com.valvivik.utils.JsonFileReader;
import com.valvivik.utils.LogUtils;
import com.valvivik.utils.WorkIndustryDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PickerViewManager {
    /**
     * Province beans; position p here pairs with row p of cityNames and areaNames, and
     * showPicker's override reads all three at the same indices.
     */
    private ArrayList<JsonBean> jsonBeans = new ArrayList<>();
    /**
     * Row p holds the city names of province p, in source order.
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    /**
     * Entry [p][c] holds the area names of city c in province p; a city without areas holds one
     * empty string.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * Lazy holder: the JVM initialises this class, and so creates the single instance, on the
     * first getInstance call.
     */
    private static class Holder {
        public static final PickerViewManager instance = new PickerViewManager();
    }

    private PickerViewManager() {
    }

    public static PickerViewManager getInstance() {
        return Holder.instance;
    }

    /**
     * 显示省市区地址选择器
     */
    public void showPicker(Context context, final OnTextCheckListener onTextCheckListener) {
        // The override below maps the three indices it receives to names; the same builder chain
        // is repeated in the other two picker methods.
        OptionsPickerView opvPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void a(int option1, int option2, int option3, View v) {
                // With no listener nothing is built and the choice is dropped.
                if (onTextCheckListener != null) {
                    // Indices are looked up together, e.g. 0, 1, 2 gives the first province's
                    // name, its second city and that city's third area.
                    Entity entity = new Entity(jsonBeans.get(option1).getName(),
                            cityNames.get(option1).get(option2),
                            areaNames.get(option1).get(option2).get(option3));
                    onTextCheckListener.onTextChecked(entity);
                }
            }
        })
                .c("")
                .j(Color.GRAY)
                .k(Color.GRAY)
                .a(Color.BLACK)
                .b(Color.BLACK)
                .i(14)
                .a(2.f).b(false).a();
        // Hands over the shared lists as they stand; before loadProvinceData has run they are
        // empty.
        opvPickerView.a(jsonBeans, cityNames, areaNames);
        opvPickerView.e();
    }

    /**
     * Two-level picker over caller lists, where list2 row i pairs with list1 item i; the override
     * only logs the indices and returns nothing to the caller.
     */
    public void showPickerWithLists(Activity activity, List<String> list1, List<List<String>> list2) {
        OptionsPickerView opvPickerView = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void a(int options1, int option2, int options3, View v) {
                LogUtils.logDebug("--------" + options1 + "--*--" + option2 + "--*--" + options3);
            }
        })
                .c("")
                .j(Color.GRAY)
                .k(Color.GRAY)
                .a(Color.BLACK)
                .b(Color.BLACK)
                .i(14)
                .a(2.f).b(false).a();
        opvPickerView.a(list1, list2);
        opvPickerView.e();
    }

    /**
     * Single-column picker over the caller's list; the chosen item reaches the listener both as
     * data1 and as the one-item list.
     */
    public void showListPicker(Context context, final List<String> list, final OnTextCheckListener onTextCheckListener) {
        OptionsPickerView opvPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void a(int options1, int option2, int options3, View v) {
                if (onTextCheckListener != null) {
                    // data2 is the one-based position as text, so index 2 gives "3"; data3 stays
                    // null.
                    Entity entity = new Entity(list.get(options1),
                            (options1 + 1) + "",
                            null);
                    // All three indices are stored, though only the first is used to read from
                    // list.
                    entity.setIndexByList1(options1);
                    entity.setIndexByList2(option2);
                    entity.setIndexByList3(options3);
                    List<String> purposeList = new ArrayList<>();
                    purposeList.add(list.get(options1));
                    entity.setList(purposeList);

                    onTextCheckListener.onTextChecked(entity);
                }
            }
        })
                .c("")
                .j(Color.GRAY)
                .a(Color.BLACK)
                .b(Color.BLACK)
                .k(Color.GRAY)
                .i(14)
                .a(2.f).b(false).a();
        opvPickerView.a(list);
        opvPickerView.e();
    }

    /**
     * 显示工作行业类型选择器
     */
    public void showWorkIndustryDialog(Context context,
                                       DialogWorkIndustryTypeUtils.WorkIndustryCallBack workIndustryCallBack) {
        // Reads industries and child industries from the context's resources and passes both, with
        // the callback, to a new DialogWorkIndustryTypeUtils.
        WorkIndustryDataUtils workIndustryDataUtils = new WorkIndustryDataUtils(context.getResources());
        DialogWorkIndustryTypeUtils dialogWorkIndustryTypeUtils = new DialogWorkIndustryTypeUtils(context,
                workIndustryDataUtils.getIndustries(), workIndustryDataUtils.getChildIndustries(), workIndustryCallBack);
    }

    /**
     * 加载地址信息
     */
    public void loadProvinceData(Context context) throws NullPointerException {
        // A null context returns at once and leaves the lists as they were.
        if (context == null) {
            return;
        }

        // Whole asset text; text that cannot be parsed makes parseProvinceJson return an empty or
        // partial list rather than throw.
        String provinceString = JsonFileReader.readAssetFile(context, "province_data.json");
        Log.i("DialogTypeUtils1", "" + provinceString);

        ArrayList<JsonBean> jsonBean = parseProvinceJson(provinceString);
        // jsonBeans is replaced outright, while cityNames and areaNames receive new rows below.
        jsonBeans = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> areaArrayList = new ArrayList<>();

            // A null province, or one without a city list, gets no row in cityNames or areaNames.
            if (jsonBean.get(i) != null && jsonBean.get(i).getCities() != null) {
                for (int c = 0; c < jsonBean.get(i).getCities().size(); c++) {
                    String cityName = jsonBean.get(i).getCities().get(c).getName();
                    cityList.add(cityName);
                    ArrayList<String> cityAreaList = new ArrayList<>();
                    // A missing or empty district list becomes a single empty string, so index 0
                    // exists in every city's area row.
                    if (jsonBean.get(i).getCities().get(c).getDistricts() == null ||
                            jsonBean.get(i).getCities().get(c).getDistricts().size() == 0) {
                        cityAreaList.add("");
                    } else {
                        for (int d = 0; d < jsonBean.get(i).getCities().get(c).getDistricts().size(); d++) {
                            String areaName = jsonBean.get(i).getCities().get(c).getDistricts().get(d);
                            cityAreaList.add(areaName);
                        }
                    }
                    // One area row per city, in the same order as cityList, so areaNames [p][c]
                    // lines up with cityNames [p][c].
                    areaArrayList.add(cityAreaList);
                }

                cityNames.add(cityList);
                areaNames.add(areaArrayList);
            }
        }
    }

    /**
     * Expects a JSON array of provinces, each with name and a city array whose items carry name
     * and an area array of strings. Any exception ends parsing: provinces completed before it are
     * returned, the one in progress is dropped, and text that is not an array yields an empty
     * list.
     */
    public ArrayList<JsonBean> parseProvinceJson(String json) {
        ArrayList<JsonBean> jsonBeanList = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean JsonBean = new JsonBean();
                JSONObject jObj = data.getJSONObject(i);

                // optString gives an empty string for a missing key, so a province without name
                // still parses.
                String province = jObj.optString("name").toString();
                JsonBean.setName(province);

                String city = jObj.optString("city").toString();
                // The city value is read as text and parsed again; a missing key gives an empty
                // string, which JSONArray rejects, ending the whole parse.
                JSONArray cityDatas = new JSONArray(city);
                for (int cIndex = 0; cIndex < cityDatas.length(); cIndex++) {
                    // CityBean is an inner class, so it is created through the province bean it
                    // belongs to.
                    JsonBean.CityBean cityBean = JsonBean.new CityBean();
                    cityBean.setName(cityDatas.getJSONObject(cIndex).optString("name"));

                    // A city without an area key ends the parse the same way a province without
                    // city does.
                    JSONArray areaDatas = new JSONArray(cityDatas.getJSONObject(cIndex).optString("area"));
                    for (int aIndex = 0; aIndex < areaDatas.length(); aIndex++) {
                        String areaName = areaDatas.getString(aIndex);
                        cityBean.getDistricts().add(areaName);
                    }
                    JsonBean.getCities().add(cityBean);
                }
                jsonBeanList.add(JsonBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonBeanList;
    }

    /**
     * Result of a selection: showPicker fills data1 to data3 with province, city and area names,
     * and showListPicker fills data1, data2, the three indices and list. Neither sets code, so it
     * stays 0.
     */
    public static class Entity {
        private int indexByList1;
        private int indexByList2;
        private int indexByList3;
        private int code;
        private String data1;
        private String data2;
        private String data3;
        private List<String> list;

        public String getData1() {
            return data1;
        }

        public void setData1(String data1) {
            this.data1 = data1;
        }

        public String getData2() {
            return data2;
        }

        public void setData2(String data2) {
            this.data2 = data2;
        }

        public String getData3() {
            return data3;
        }

        public void setData3(String data3) {
            this.data3 = data3;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public int getIndexByList1() {
            return indexByList1;
        }

        public void setIndexByList1(int indexByList1) {
            this.indexByList1 = indexByList1;
        }

        public int getIndexByList2() {
            return indexByList2;
        }

        public void setIndexByList2(int indexByList2) {
            this.indexByList2 = indexByList2;
        }

        public int getIndexByList3() {
            return indexByList3;
        }

        public void setIndexByList3(int indexByList3) {
            this.indexByList3 = indexByList3;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public Entity(String data1, String data2, String data3) {
            this.data1 = data1;
            this.data2 = data2;
            this.data3 = data3;
        }

        public Entity() {
        }

        public Entity(List<String> list, int indexByList1, int indexByList2, int indexByList3, int code, String data1, String data2, String data3) {
            this.list = list;
            this.indexByList1 = indexByList1;
            this.indexByList2 = indexByList2;
            this.indexByList3 = indexByList3;
            this.code = code;
            this.data1 = data1;
            this.data2 = data2;
            this.data3 = data3;
        }

        @Override
        public String toString() {
            return "Entity{" +
                    "list=" + list +
                    ", indexByList1=" + indexByList1 +
                    ", indexByList2=" + indexByList2 +
                    ", indexByList3=" + indexByList3 +
                    ", code=" + code +
                    ", datal='" + data1 + '\'' +
                    ", data2='" + data2 + '\'' +
                    ", data3='" + data3 + '\'' +
                    '}';
        }
    }

    /**
     * Receives each Entity the pickers build; pickers given a null listener never call it.
     */
    public interface OnTextCheckListener {
        void onTextChecked(Entity entity);
    }
}
