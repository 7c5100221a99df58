/*
 * Parses the city.json layout into the index-aligned province, city and district lists used by
 * CityData, and extracts numeric codes from strings. Each level sits under its own top-level key,
 * which the caller passes as areaN. Provinces form an id-to-name object; cities and districts are
 * arrays of [id, name] pairs keyed by the parent id. parseProvinces must run first: its result
 * feeds parseCities, whose result feeds parseDistricts.
 */
package com.albeza.rxhttp.city;

import com.albeza.albeza_v2.model.Cityinfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityJson {

    /**
     * 提取字符串：返回最后一个长度为 n 的数字串
     */
    public static String extractCode(String s, int n) {
        // Runs of digits and dots are scanned left to right, and the last run whose length is n
        // wins. For example, "ab 12 345 67" with n = 2 gives "67". It returns "" when no run has
        // that length.
        Pattern pattern = Pattern.compile("[0-9\\.]+");
        Matcher matcher = pattern.matcher(s);
        String code = "";
        while (matcher.find()) {
            if (matcher.group().length() == n) {
                code = matcher.group();
            }
        }
        return code;
    }

    public static class CityJsonParser {

        /**
         * ids collects every province id, and names every city name, read by this parser instance.
         * They keep growing across calls.
         */
        public ArrayList<String> ids = new ArrayList<>();
        public ArrayList<String> names = new ArrayList<>();

        public ArrayList<Cityinfo> parseProvinces(String jsonSource, String areaN) {
            ArrayList<Cityinfo> provinceList = new ArrayList<Cityinfo>();

            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(jsonSource).getAsJsonObject().getAsJsonObject(areaN);
            Cityinfo province;
            // Provinces come out in the order of the JSON object's entries.
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                province = new Cityinfo();
                province.setCity_name(entry.getValue().getAsString());
                province.setId(entry.getKey());
                ids.add(entry.getKey());
                provinceList.add(province);
            }
            return provinceList;
        }

        public ArrayList<ArrayList<Cityinfo>> parseCities(String jsonSource, String areaN, ArrayList<Cityinfo> provinceList) {
            JsonParser parser = new JsonParser();
            JsonObject areaJsonObject = parser.parse(jsonSource).getAsJsonObject().getAsJsonObject(areaN);
            JsonArray jsonArray;
            ArrayList<ArrayList<Cityinfo>> cityList = new ArrayList<>();
            ArrayList<Cityinfo> tempcityArray;
            Cityinfo city;
            // One list per province, in provinceList order. Each province id must have an array
            // under areaN.
            for (Cityinfo tempCity : provinceList) {
                tempcityArray = new ArrayList<>();
                jsonArray = areaJsonObject.getAsJsonArray(tempCity.getId());

                for (int i = 0; i < jsonArray.size(); i++) {
                    city = new Cityinfo();
                    // In each pair, element 0 is the id and element 1 is the name.
                    city.setCity_name(jsonArray.get(i).getAsJsonArray().get(1).getAsString());
                    city.setId(jsonArray.get(i).getAsJsonArray().get(0).getAsString());
                    names.add(jsonArray.get(i).getAsJsonArray().get(1).getAsString());
                    tempcityArray.add(city);
                }

                cityList.add(tempcityArray);
            }
            return cityList;
        }

        public ArrayList<ArrayList<ArrayList<Cityinfo>>> parseDistricts(String jsonSource, String areaN, ArrayList<ArrayList<Cityinfo>> cityLists) {
            JsonParser parser = new JsonParser();
            JsonObject areaJsonObject = parser.parse(jsonSource).getAsJsonObject().getAsJsonObject(areaN);
            JsonArray jsonArray;
            ArrayList<ArrayList<ArrayList<Cityinfo>>> districtList = new ArrayList<>();
            ArrayList<ArrayList<Cityinfo>> tempcityArray_2;
            ArrayList<Cityinfo> tempcityArray_3;
            Cityinfo district;

            for (int i = 0; i < cityLists.size(); i++) {
                tempcityArray_2 = new ArrayList<>();
                for (int j = 0; j < cityLists.get(i).size(); j++) {
                    tempcityArray_3 = new ArrayList<>();
                    jsonArray = areaJsonObject.getAsJsonArray(cityLists.get(i).get(j).getId());
                    // Each array is read from last to first, so districts are stored in reverse
                    // JSON order.
                    for (int k = jsonArray.size() - 1; k >= 0; k--) {
                        district = new Cityinfo();
                        district.setCity_name(jsonArray.get(k).getAsJsonArray().get(1).getAsString());
                        district.setId(jsonArray.get(k).getAsJsonArray().get(0).getAsString());
                        tempcityArray_3.add(district);
                    }

                    tempcityArray_2.add(tempcityArray_3);
                }

                districtList.add(tempcityArray_2);
            }
            return districtList;
        }

    }

}
