package com.albeza.albeza_v2.util;

import com.albeza.albeza_v2.model.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns the parsed province, city and county lists into the names a picker wheel shows, and keeps
 * the ids of the rows last handed out, so a wheel's selected index maps back to its id.
 */
public class AddressHelper {
    private final ArrayList<String> provinceCodes = new ArrayList<String>();
    private final ArrayList<String> cityCodes = new ArrayList<String>();
    private final ArrayList<String> countyCodes = new ArrayList<String>();

    private AddressHelper() {
    }

    public static AddressHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AddressHelper INSTANCE = new AddressHelper();
    }

    public ArrayList<String> getProvinceData(List<Cityinfo> provinces) {
        return names(provinces, provinceCodes);
    }

    /**
     * @param provinceCode the id of the province whose cities are wanted
     */
    public ArrayList<String> getCityData(HashMap<String, List<Cityinfo>> cityMap, String provinceCode) {
        return names(cityMap.get(provinceCode), cityCodes);
    }

    /**
     * @param cityCode the id of the city whose counties are wanted; null gives an empty list
     */
    public ArrayList<String> getCountyData(HashMap<String, List<Cityinfo>> countyMap, String cityCode) {
        return names(cityCode == null ? null : countyMap.get(cityCode), countyCodes);
    }

    private ArrayList<String> names(List<Cityinfo> items, ArrayList<String> codes) {
        ArrayList<String> names = new ArrayList<String>();
        codes.clear();
        if (items != null) {
            for (Cityinfo item : items) {
                names.add(item.getCity_name());
                codes.add(item.getId());
            }
        }
        return names;
    }

    public ArrayList<String> getProvinceCodes() {
        return provinceCodes;
    }

    public ArrayList<String> getCityCodes() {
        return cityCodes;
    }

    public ArrayList<String> getCountyCodes() {
        return countyCodes;
    }
}
