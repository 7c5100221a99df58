/*
 * Holds the province, city and district lists as static state shared by the whole process, parses
 * them from the city.json asset on first use, and turns picker indices into names and joined text.
 * The lists are index-aligned: cities.get(i) belongs to provinces.get(i), and
 * districts.get(i).get(j) belongs to cities.get(i).get(j). setCityData can replace them with a
 * filtered set or, when given nulls, make the next getter parse the asset again. The index methods
 * read the fields directly, so a getter or initCityData must run first.
 */
package com.albeza.rxhttp.city;

import android.content.Context;

import com.albeza.albeza_v2.model.Cityinfo;
import com.albeza.albeza_v2.util.AssetUtil;

import java.util.ArrayList;

public class CityData {
    private static ArrayList<Cityinfo> provinces;
    private static ArrayList<ArrayList<Cityinfo>> cities;
    private static ArrayList<ArrayList<ArrayList<Cityinfo>>> districts;

    public static void initCityData(Context context) {
        // If any of the three lists is null, all three are parsed again, which keeps them aligned.
        if (provinces == null || cities == null || districts == null) {
            //<editor-fold desc="解析本地json文件">
            String jsonSource = AssetUtil.readAssetFile(context, "city.json");
            CityJson.CityJsonParser cityJsonParser = new CityJson.CityJsonParser();
            provinces = cityJsonParser.parseProvinces(jsonSource, "area0");
            cities = cityJsonParser.parseCities(jsonSource,"area1", provinces);
            districts = cityJsonParser.parseDistricts(jsonSource,"area2", cities);
            //</editor-fold>
        }
    }

    public static void setCityData(ArrayList<Cityinfo> provinces
            , ArrayList<ArrayList<Cityinfo>> cities
            , ArrayList<ArrayList<ArrayList<Cityinfo>>> districts) {
        CityData.provinces = provinces;
        CityData.cities = cities;
        CityData.districts = districts;
    }

    public static ArrayList<Cityinfo> getProvinces(Context context) {
        initCityData(context);
        return provinces;
    }

    public static ArrayList<ArrayList<Cityinfo>> getCities(Context context) {
        initCityData(context);
        return cities;
    }

    public static ArrayList<ArrayList<ArrayList<Cityinfo>>> getDistricts(Context context) {
        initCityData(context);
        return districts;
    }

    public static String getAddressText(int option1, int option2, int option3) {
        // Joins the names with "-": province A, city B and district C give "A-B-C".
        StringBuffer addressText = new StringBuffer(provinces.get(option1).getPickerViewText());
        addressText.append("-")
                .append(cities.get(option1).get(option2).getPickerViewText()).append("-")
                .append(districts.get(option1).get(option2).get(option3).getPickerViewText());
        return addressText.toString();
    }

    public static String getAddressText(int option1, int option2) {
        StringBuffer addressText = new StringBuffer(provinces.get(option1).getPickerViewText());
        addressText.append("-")
                .append(cities.get(option1).get(option2).getPickerViewText());
        return addressText.toString();
    }

    public static String getDistrictName(int option1, int option2, int option3) {
        String s = districts.get(option1).get(option2).get(option3).getPickerViewText();
        // A name of one character or less is replaced by the province name.
        if (s.length() > 1) return s;
        else return provinces.get(option1).getPickerViewText();
    }

    public static String getCityName(int option1, int option2) {
        String s = cities.get(option1).get(option2).getPickerViewText();
        if (s.length() > 1) return s;
        else return provinces.get(option1).getPickerViewText();
    }

    public static String getProvinceName(int option1) {
        String s = provinces.get(option1).getPickerViewText();
        if (s.length() > 1) return s;
        else return provinces.get(option1).getPickerViewText();
    }
}
