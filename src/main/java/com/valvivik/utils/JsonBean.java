/*
 * Holds one picker entry: a name, which PickerView shows through getPickerViewText, and a list of
 * cities, each with its own list of district names. Both lists start empty, so the getters return
 * a non-null list unless a setter stored null.
 */
package com.valvivik.utils;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> cities = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCities() {
        return cities;
    }

    public void setCities(List<CityBean> cities) {
        this.cities = cities;
    }

    //实现 IPickerViewData 接口，
    //这个用来显示在PickerView上面的字符串，
    //PickerView会通过IPickerViewData获取getPickerViewText方法显示出来。
    @Override
    public String getPickerViewText() {
        return this.name;
    }

    /**
     * CityBean is a non-static inner class, so each instance needs an enclosing JsonBean to be
     * created.
     */
    public class CityBean {
        private String name;
        private List<String> districts = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getDistricts() {
            return districts;
        }

        public void setDistricts(List<String> districts) {
            this.districts = districts;
        }
    }
}
