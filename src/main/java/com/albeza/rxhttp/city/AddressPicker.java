/*
 * Shows a province, city and district picker over an Activity and reports the chosen names through
 * ResultCallback. show either builds the picker straight from the shared CityData lists, or first
 * sends a QueryInfoRequest and, unless the reply's scope is "all", narrows the lists to the
 * returned province and city names. Both paths leave CityData holding the lists on display,
 * because the selection listener turns the picker's column indices into names through CityData's
 * static getters. Builder sets whether the third column is shown and whether the remote request is
 * made.
 */
package com.albeza.rxhttp.city;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_v2.model.Cityinfo;
import com.albeza.albeza_v2.request.QueryInfoRequest;
import com.albeza.albeza_v2.util.AssetUtil;
import com.albeza.albeza_v2.view.CityPicker;
import com.albeza.albeza_v2_ytb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描    述：省市区
 * [AddressPicker]
 */

public final class AddressPicker {
    /**
     * Supplies the asset file, the resources and the host window for the picker.
     */
    private Activity activity;

    private com.bigkoo.pickerview.view.OptionsPickerView<Cityinfo> pickerView;

    /**
     * Index-aligned lists given to the picker: cities.get(i) are the cities of provinces.get(i),
     * and districts.get(i).get(j) are the districts of cities.get(i).get(j).
     */
    private ArrayList<Cityinfo> provinces;
    private ArrayList<ArrayList<Cityinfo>> cities;
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> districts;
    private boolean showDistrict = true;

    /**
     * Full parse of city.json made by showFiltered. The city and district maps are looked up by
     * the id of the parent province or city.
     */
    private ArrayList<Cityinfo> allProvinces = new ArrayList<>();
    private ArrayList<Cityinfo> filteredProvinces = new ArrayList<>();
    private HashMap<String, List<Cityinfo>> allCities = new HashMap<>();
    /**
     * Subset built by showFiltered with the same keys; cleared at the start of each call.
     */
    private HashMap<String, List<Cityinfo>> filteredCities = new HashMap<>();
    private HashMap<String, List<Cityinfo>> allDistricts = new HashMap<>();
    private HashMap<String, List<Cityinfo>> filteredDistricts = new HashMap<>();
    /**
     * When true, show asks QueryInfoRequest for the allowed area before building the picker.
     */
    private boolean fetchRemote;

    private AddressPicker(Builder builder) {
        this.activity = builder.activity;
        this.showDistrict = builder.showDistrict;
        this.fetchRemote = builder.fetchRemote;
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Throws IllegalStateException before anything is shown if callback is null, because both
     * listeners call it without a check.
     */
    public void show(final ResultCallback callback) {
        if (callback == null)
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");

        if (fetchRemote)
            showRemote(callback);
        else
            showLocal(callback);
    }

    /**
     * Uses the shared CityData lists, so the picker indices and the CityData lookups in the
     * callback refer to the same lists. They are cleared first, so the full list is read again
     * after an earlier filtered display replaced them.
     */
    private void showLocal(@NonNull final ResultCallback callback) {
        CityData.setCityData(null, null, null);
        this.provinces = CityData.getProvinces(activity);
        this.cities = CityData.getCities(activity);
        this.districts = CityData.getDistricts(activity);

        // The options are the selected column indices. With showDistrict false the third index is
        // ignored and district is passed as null.
        pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                if (!showDistrict) {
                    // 返回的三个值分别为三级联动数据的位置
                    String address = CityData.getAddressText(option1, option2);
                    String province = CityData.getProvinceName(option1);
                    String city = CityData.getCityName(option1, option2);
                    callback.onAddressSelected(address, province, city, null);
                } else {
                    // 返回的三个值分别为三级联动数据的位置
                    String address = CityData.getAddressText(option1, option2, option3);
                    String province = CityData.getProvinceName(option1);
                    String city = CityData.getCityName(option1, option2);
                    String district = CityData.getDistrictName(option1, option2, option3);
                    callback.onAddressSelected(address, province, city, district);
                }
            }
        }).setTitleText("城市选择").setDividerColor(Color.GRAY).setTextColorCenter(Color.BLACK).setTitleColor(Color.BLACK).setSubmitColor(Color.RED).setCancelColor(Color.RED).setTitleBgColor(Color.WHITE)
                .setBgColor(activity.getResources().getColor(R.color.unify_grounding_gray)).isDialog(false).setContentTextSize(20).setOutSideCancelable(true).build();

        // Two lists give a two-column picker. The district lists are loaded either way, but they
        // are only handed over when showDistrict is true.
        if (!showDistrict) {
            pickerView.setPicker(provinces, cities);
        } else {
            pickerView.setPicker(provinces, cities, districts);
        }
        pickerView.show();
    }

    /**
     * The picker appears only once the request answers, whether it succeeds or fails.
     */
    private void showRemote(@NonNull final ResultCallback callback) {
        QueryInfoRequest.builder()
                .setTag("Address")
                .setCallback(new QueryInfoRequest.ResultCallback() {
                    @Override
                    public void onSuccess(Object obj, String scop, String provinces, String cities) {
                        // A scope of "all" shows the full list. Any other scope, null included,
                        // filters by the returned comma-separated province and city strings.
                        if (TextUtils.equals(scop, "all")) {
                            showLocal(callback);
                        } else {
                            showFiltered(provinces, cities, callback);
                        }
                    }

                    @Override
                    public void onFailure(Object obj, String msg) {
                        // A failed request falls back to the unfiltered list, so the user still
                        // gets a picker.
                        showLocal(callback);
                    }
                })
                .build()
                .send();
    }

    private void showFiltered(String provinceId, String cityId, @NonNull final ResultCallback callback) {
        // Cleared so names from an earlier call on the same picker do not carry over.
        filteredProvinces.clear();
        filteredCities.clear();
        filteredDistricts.clear();
        CityPicker.CityDataParser cityDataParser = new CityPicker.CityDataParser();
        // Parsed again on each call, this time into maps, because the filter looks cities and
        // districts up by their parent id.
        String formatAddress = AssetUtil.readAssetFile(activity, "city.json");
        ArrayList<Cityinfo> provinceList = cityDataParser.parseProvinces(formatAddress, "area0");
        this.allProvinces = provinceList;
        HashMap<String, List<Cityinfo>> cityList = cityDataParser.parseCities(formatAddress, "area1");
        this.allCities = cityList;
        HashMap<String, List<Cityinfo>> districtsList = cityDataParser.parseCities(formatAddress, "area2");
        this.allDistricts = districtsList;

        String[] provincess = new String[0];
        String[] citiess = new String[0];
        // A null or empty string leaves its array empty. For example, "A,B" gives two names and ""
        // gives none.
        if (!TextUtils.isEmpty(provinceId)) {
            provincess = provinceId.split(",");
        }
        if (!TextUtils.isEmpty(cityId)) {
            citiess = cityId.split(",");
        }

        int arr = citiess.length;
        // Each requested city name is matched exactly against every city list. The first match is
        // copied under that list's key and both inner loops stop, so a name found under several
        // keys is kept once, under whichever key the HashMap iteration reaches first. For example,
        // cities "X,Y" both filed under key p1 give filteredCities {p1: [X, Y]}.
        for (int io = 0; io < arr; io++) {
            boolean isTrue = false;
            for (HashMap.Entry<String, List<Cityinfo>> pagentKey : cityList.entrySet()) {
                List<Cityinfo> pageList = pagentKey.getValue();
                int arr2 = pageList.size();
                for (int ii = 0; ii < arr2; ii++) {
                    if (pageList.get(ii).getCity_name().equals(citiess[io])) {
                        if (filteredCities.containsKey(pagentKey.getKey())) {
                            Cityinfo cityinfo = new Cityinfo();
                            cityinfo.setCity_name(pageList.get(ii).getCity_name());
                            cityinfo.setId(pageList.get(ii).getId());
                            filteredCities.get(pagentKey.getKey()).add(cityinfo);
                        } else {
                            List<Cityinfo> cityinfolist = new ArrayList<Cityinfo>();
                            Cityinfo cityinfo = new Cityinfo();
                            cityinfo.setCity_name(pageList.get(ii).getCity_name());
                            cityinfo.setId(pageList.get(ii).getId());
                            cityinfolist.add(cityinfo);
                            filteredCities.put(pagentKey.getKey(), cityinfolist);
                        }
                        isTrue = true;
                        break;
                    }
                }
                if (isTrue) {
                    break;
                }
            }
        }


        int ii = provincess.length;
        // Provinces are matched by substring: a requested name picks the first province whose name
        // contains it. That province is kept only if some requested city was filed under its id,
        // and the search stops at it either way. The kept provinces follow the requested order.
        for (int io = 0; io < ii; io++) {
            int is = allProvinces.size();
            for (int ai = 0; ai < is; ai++) {
                if (allProvinces.get(ai).getCity_name().contains(provincess[io])) {
                    if (filteredCities.containsKey(allProvinces.get(ai).getId())) {
                        Cityinfo cityinfo = new Cityinfo();
                        cityinfo.setCity_name(allProvinces.get(ai).getCity_name());
                        cityinfo.setId(allProvinces.get(ai).getId());
                        filteredProvinces.add(cityinfo);
                    }
                    break;
                }
            }
        }

        // For each kept city, copies its district list from the full parse. A city without an
        // entry gets no district list.
        for (HashMap.Entry<String, List<Cityinfo>> pagentKey : filteredCities.entrySet()) {
            List<Cityinfo> pageList = pagentKey.getValue();
            int arr2 = pageList.size();
            for (int ii2 = 0; ii2 < arr2; ii2++) {
                if (districtsList.containsKey(pageList.get(ii2).getId())) {
                    filteredDistricts.put(pageList.get(ii2).getId(), districtsList.get(pageList.get(ii2).getId()));
                }
            }
        }
        // No requested city matched, so no province could be kept either; the whole area is shown
        // instead.
        if (filteredCities.size() == 0) {
            filteredProvinces.addAll(allProvinces);
            filteredCities.putAll(allCities);
            filteredDistricts.putAll(allDistricts);
        }

        // Turns the maps into the index-aligned lists the picker needs, in filteredProvinces
        // order.
        provinces = new ArrayList<>(filteredProvinces);
        cities = new ArrayList<>(buildCityLists(provinces, filteredCities));
        districts = new ArrayList<>(buildDistrictLists(cities, filteredDistricts));

        // Must run before the picker is built, because the callback resolves its indices through
        // CityData. Later getters then return these filtered lists, until showLocal clears them.
        CityData.setCityData(provinces, cities, districts);

        // Same listener as in showLocal; it resolves the indices through the lists just stored in
        // CityData.
        pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                if (!showDistrict) {
                    // 返回的三个值分别为三级联动数据的位置
                    String address = CityData.getAddressText(option1, option2);
                    String province = CityData.getProvinceName(option1);
                    String city = CityData.getCityName(option1, option2);
                    callback.onAddressSelected(address, province, city, null);
                } else {
                    // 返回的三个值分别为三级联动数据的位置
                    String address = CityData.getAddressText(option1, option2, option3);
                    String province = CityData.getProvinceName(option1);
                    String city = CityData.getCityName(option1, option2);
                    String district = CityData.getDistrictName(option1, option2, option3);
                    callback.onAddressSelected(address, province, city, district);
                }
            }
        }).setTitleText("城市选择").setDividerColor(Color.GRAY).setTextColorCenter(Color.BLACK).setTitleColor(Color.BLACK).setSubmitColor(Color.RED).setCancelColor(Color.RED).setTitleBgColor(Color.WHITE)
                .setBgColor(activity.getResources().getColor(R.color.unify_grounding_gray)).isDialog(false).setContentTextSize(20).setOutSideCancelable(true).build();

        if (!showDistrict) {
            pickerView.setPicker(provinces, cities);
        } else {
            pickerView.setPicker(provinces, cities, districts);
        }
        pickerView.show();
    }

    /**
     * Builds the city column. Entry i holds copies of the cities filed under the id of
     * provinceList.get(i), so its index matches the province index. Each province needs an entry
     * in the map.
     */
    public ArrayList<ArrayList<Cityinfo>> buildCityLists(ArrayList<Cityinfo> provinceList, HashMap<String, List<Cityinfo>> cities) {
        ArrayList<ArrayList<Cityinfo>> rs = new ArrayList<>();
        for (Cityinfo pro : provinceList) {
            ArrayList<Cityinfo> cityL = new ArrayList<>();
            List<Cityinfo> citylistByCode = cities.get(pro.getId());
            for (int i = 0; i < citylistByCode.size(); i++) {
                Cityinfo cityinfo = new Cityinfo();
                cityinfo.setCity_name(citylistByCode.get(i).getCity_name());
                cityinfo.setId(citylistByCode.get(i).getId());
                cityL.add(cityinfo);
            }
            rs.add(cityL);
        }
        return rs;
    }

    /**
     * Builds the district column. For city j of province i, it copies the list keyed by that
     * city's id, from last to first. This matches the reversed order that CityJson.parseDistricts
     * gives the full list.
     */
    public ArrayList<ArrayList<ArrayList<Cityinfo>>> buildDistrictLists(ArrayList<ArrayList<Cityinfo>> cities, HashMap<String, List<Cityinfo>> districts) {
        ArrayList<ArrayList<ArrayList<Cityinfo>>> rs = new ArrayList<>();
        for (int i = 0; i < cities.size(); i++) {
            ArrayList<ArrayList<Cityinfo>> districtsL2 = new ArrayList<>();
            for (int ii = 0; ii < cities.get(i).size(); ii++) {
                ArrayList<Cityinfo> districtsL3 = new ArrayList<>();
                List<Cityinfo> districtlistByCode = districts.get(cities.get(i).get(ii).getId());
                for (int k = districtlistByCode.size() - 1; k >= 0; k--) {
                    Cityinfo cityinfo = new Cityinfo();
                    cityinfo.setCity_name(districtlistByCode.get(k).getCity_name());
                    cityinfo.setId(districtlistByCode.get(k).getId());
                    districtsL3.add(cityinfo);
                }
                districtsL2.add(districtsL3);
            }
            rs.add(districtsL2);
        }
        return rs;
    }

    /**
     * Receives the joined address text and the separate names. district is null when the picker
     * was built without the district column.
     */
    public interface ResultCallback {
        void onAddressSelected(String address, String province, String city, String district);
    }

    /**
     * Defaults: district column shown, no remote request.
     */
    public static class Builder {
        private boolean showDistrict = true;
        private Activity activity;
        private boolean fetchRemote;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setShowDistrict(boolean showDistrict) {
            this.showDistrict = showDistrict;
            return this;
        }

        public Builder setFetchRemote(boolean fetchRemote) {
            this.fetchRemote = fetchRemote;
            return this;
        }

        public AddressPicker build() {
            return new AddressPicker(this);
        }
    }
}
