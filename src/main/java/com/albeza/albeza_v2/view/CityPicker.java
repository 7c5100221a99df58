/*
 * A three-column province, city and county picker view that reads region data from the bundled
 * city.json asset and narrows it to the areas listed in shared preferences. The constructor parses
 * and filters the data before any layout exists. onFinishInflate then inflates the layout, fills
 * the three ScrollerNumberPicker columns through AddressHelper, and wires their listeners so that
 * a province choice reloads cities and counties and a city choice reloads counties. Each selection
 * with non-empty text posts MSG_UPDATE, whose handler calls the OnSelectingListener. The getters
 * read the columns, so they only work after inflation.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.albeza.albeza_v2.model.Cityinfo;
import com.albeza.albeza_v2.util.AddressHelper;
import com.albeza.albeza_v2.util.AssetUtil;
import com.albeza.albeza_v2.util.NetworkUtil;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityPicker extends LinearLayout {
	
	private AddressHelper addressHelper;
	
	/**
	 * Starting at -1 makes the first selection of any row, row 0 included, count as a change and
	 * reload the dependent column.
	 */
	private int provinceIndex = -1;
	private int cityIndex = -1;
	private int countyIndex = -1;
	
	/**
	 * provinces, cityMap and countyMap hold everything parsed; the *Items collections hold the
	 * filtered subset that is actually shown. City lists are keyed by province id and county lists
	 * by city id.
	 */
	private List<Cityinfo> provinces = new ArrayList<Cityinfo>();
	private List<Cityinfo> provinceItems = new ArrayList<Cityinfo>();
	private HashMap<String,List<Cityinfo>> cityMap = new HashMap<String,List<Cityinfo>>();
	private HashMap<String,List<Cityinfo>> cityItems = new HashMap<String,List<Cityinfo>>();
	private HashMap<String,List<Cityinfo>> countyMap = new HashMap<String,List<Cityinfo>>();
	private HashMap<String,List<Cityinfo>> countyItems = new HashMap<String,List<Cityinfo>>();
	
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker countyPicker;

	private String cityText;
	/**
	 * Holds the code of the chosen county, not of a city.
	 */
	private String cityCode;
	
	private boolean countyVisible = true;// 是否需要显示区县
	private OnSelectingListener selectingListener;
	private static final int MSG_UPDATE = 1;
	/**
	 * The handler delivers the listener call through the message queue, after the current
	 * onSelected callback has returned.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == MSG_UPDATE) {
				if (selectingListener != null) {
					selectingListener.onSelecting(true);
				}
			}
		}
	};


	private Context context;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
	}
	public CityPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	/**
	 * area0 is read as a flat id-to-name map, while area1 and area2 are lists of [id, name] pairs
	 * keyed by their parent id.
	 */
	private void getaddressinfo() {
		CityDataParser mCityDataParser = new CityDataParser();
		String json = AssetUtil.readAssetFile(context, "city.json");
		provinces = mCityDataParser.parseProvinces(json,"area0");
		cityMap = mCityDataParser.parseCities(json,"area1");
		countyMap = mCityDataParser.parseCities(json,"area2");
		filterAddresses();
	}

	/**
	 * 过滤前三级数据
	 */
	private void filterAddresses(){
		String add_city= SharedPrefsHelper.getString("add_ci_ty");
		String add_province= SharedPrefsHelper.getString("add_province");
		String add_all= SharedPrefsHelper.getString("add_all");
		boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);

		// Everything is shown when the preference says "all" or when there is no network.
		if(TextUtils.equals(add_all, "all")||!isNetworkAvailable){
			provinceItems.addAll(provinces);
			cityItems.putAll(cityMap);
			countyItems.putAll(countyMap);
			return;
		}

		String[] add_provinces =new String[0];
		String[] add_citys =new String[0];
		if(!TextUtils.isEmpty(add_province)){
			add_provinces = add_province.split(",");
		}
		if(!TextUtils.isEmpty(add_city)){
			add_citys = add_city.split(",");
		}
		// Each allowed city name is looked up by exact match across every province's list. Only
		// the first match is copied, under the same province key, so a duplicate name in another
		// province is ignored. For example, "A,B" runs two such searches.
		for(int i=0,len = add_citys.length;i<len;i++){
			boolean isLoopEnd = false;
			for(Map.Entry<String,List<Cityinfo>> entry : cityMap.entrySet()){
				List<Cityinfo> ss = entry.getValue();
				for(int j=0,len1 = ss.size();j<len1;j++){
					if(ss.get(j).getCity_name().equals(add_citys[i])){
						if(cityItems.containsKey(entry.getKey())){
							Cityinfo add_c = new Cityinfo();
							add_c.setCity_name(ss.get(j).getCity_name());
							add_c.setId(ss.get(j).getId());
							cityItems.get(entry.getKey()).add(add_c);
						}else{
							List<Cityinfo> add_cs = new ArrayList<Cityinfo>();
							Cityinfo add_c = new Cityinfo();
							add_c.setCity_name(ss.get(j).getCity_name());
							add_c.setId(ss.get(j).getId());
							add_cs.add(add_c);
							cityItems.put(entry.getKey(),add_cs);
						}
						isLoopEnd = true;
						break;
					}
				}
				if(isLoopEnd){
					break;
				}
			}
		}
		// A province is matched by substring and only its first match is used. It is kept only if
		// some allowed city was already filed under its id, so the city pass must run first.
		for(int i=0,len = add_provinces.length;i<len;i++){
			for(int j=0,len1 = provinces.size();j<len1;j++){
				if(provinces.get(j).getCity_name().contains(add_provinces[i])){
					if(cityItems.containsKey(provinces.get(j).getId())){
						Cityinfo add_p = new Cityinfo();
						add_p.setCity_name(provinces.get(j).getCity_name());
						add_p.setId(provinces.get(j).getId());
						provinceItems.add(add_p);
					}
					break;
				}
			}

		}

		// Each kept city brings its full county list along.
		for(Map.Entry<String,List<Cityinfo>> entry : cityItems.entrySet()){
			List<Cityinfo> ss = entry.getValue();
			for(int j=0,len1 = ss.size();j<len1;j++){
				if(countyMap.containsKey(ss.get(j).getId())){
					countyItems.put(ss.get(j).getId(),countyMap.get(ss.get(j).getId()));
				}
			}
		}
		// If no city matched, no province could have been added either, so the full data set is
		// used in place of an empty picker.
		if(cityItems.size()==0){
			provinceItems.addAll(provinces);
			cityItems.putAll(cityMap);
			countyItems.putAll(countyMap);
		}
	}
	
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this, true);
		addressHelper = AddressHelper.getInstance();
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		countyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		// The code indexes addressHelper's code lists by row position, so they must line up with
		// the rows just handed to each picker. The order is province first, then cities of the
		// first province code, then counties of the first city code.
		provincePicker.setData(addressHelper.getProvinceData(provinceItems));
		provincePicker.setDefault(0);
		cityPicker.setData(addressHelper.getCityData(cityItems, addressHelper.getProvinceCodes().get(0)));
		cityPicker.setDefault(0);
		countyPicker.setData(addressHelper.getCountyData(countyItems, addressHelper.getCityCodes().get(0)));
		countyPicker.setDefault(0);
		// If there are no counties, the code is "" and not a list lookup.
		cityCode = addressHelper.getCountyCodes().isEmpty() ? "" : addressHelper.getCountyCodes().get(0);
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void onSelected(int id, String text) {
				LogUtils.log("provincePicker onSelected : id-->" + id + " text----->" + text);
				// A selection with empty text is ignored entirely: no index update and no message.
				if (text == null || text.equals("")) {
					return;
				}
				// The dependent columns reload only when the row changed. Both reset to row 0, and
				// a province with no cities passes null for the county lookup.
				if (provinceIndex != id) {
					LogUtils.log("endselect");
					cityPicker.setData(addressHelper.getCityData(cityItems,addressHelper.getProvinceCodes().get(id)));
					cityPicker.setDefault(0);
					countyPicker.setData(addressHelper.getCountyData(countyItems,addressHelper.getCityCodes().size() > 0 ? addressHelper.getCityCodes().get(0) : null));
					countyPicker.setDefault(0);
					//防止index_out_of_bounds
					int listsize  = Integer.valueOf(provincePicker.getListSize());
					if (id > (listsize)) {
						provincePicker.setDefault(listsize-1);
					}
				}
				// The index is stored, and the update message sent, on every non-empty selection,
				// even when nothing changed.
				provinceIndex = id;
				Message message = new Message();
				message.what = MSG_UPDATE;
				messageHandler.sendMessage(message);
			}

			@Override
			public void onSelecting(int id, String text) {
			}
		});
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void onSelected(int id, String text) {
				LogUtils.log("cityPicker onSelected : id-->" + id + " text----->" + text);
				if (text == null || text.equals("")) {
					return;
				}
				if (cityIndex != id) {
					// A city change reloads only the counties, reading the county list for the
					// city code at the chosen row.
					countyPicker.setData(addressHelper.getCountyData(countyItems,addressHelper.getCityCodes().get(id)));
					countyPicker.setDefault(0);
					int listsize  = Integer.valueOf(cityPicker.getListSize());
					if (id > (listsize)) {
						cityPicker.setDefault(listsize-1);
					}
				}
				cityIndex = id;
				Message message = new Message();
				message.what = MSG_UPDATE;
				messageHandler.sendMessage(message);
			}

			@Override
			public void onSelecting(int id, String text) {
			}
		});
		countyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void onSelected(int id, String text) {
				LogUtils.log("counyPicker onSelected : id-->" + id + " text----->" + text);
				if (text == null || text.equals("")) {
					return;
				}
				if (countyIndex != id) {
					// cityCode starts as the default county's code and changes here when another
					// county row is selected with non-empty text.
					cityCode=addressHelper.getCountyCodes().get(id);
					int listsize  = Integer.valueOf(countyPicker.getListSize());
					if (id > (listsize)) {
						countyPicker.setDefault(listsize-1);
					}
				}
				countyIndex = id;
				Message message = new Message();
				message.what = MSG_UPDATE;
				messageHandler.sendMessage(message);
			}

			@Override
			public void onSelecting(int id, String text) {
			}
		});
	}

	/**
	 * The listener receives true each time any column settles on a non-empty row.
	 */
	public void setOnSelectingListener(OnSelectingListener selectingListener) {
		this.selectingListener = selectingListener;
	}

	/**
	 * Returns the county code set at inflation or by the county listener, the only places that
	 * assign it.
	 */
	public String getCity_code_string() {
		
		return cityCode;
	}
	
	/**
	 * Joins the non-trivial parts with "-". For example, province "P", city "C" and county "" give
	 * "P-C", because parts of one character or fewer are skipped.
	 */
	public String getCity_string() {
		
		cityText = provincePicker.getSelectedText();
		if (cityPicker.getSelectedText().length()>1) {
			cityText+="-"+cityPicker.getSelectedText();
		}
		if (countyPicker.getSelectedText().length()>1) {
			cityText+="-"+countyPicker.getSelectedText();
		}
		return cityText;
	}

	//获取市级别（无市，取省级别）
	public String getCitySelected() {
		// With no usable city (one character or fewer), the province name stands in as the city.
		String string="";
		if(cityPicker.getSelectedText().length()>1)
			string=cityPicker.getSelectedText();
		else string=provincePicker.getSelectedText();
		return string;
	}
	//获取省级别
	public String getProvinceSelected() {
		String string="";
		string=provincePicker.getSelectedText();
		return string;
	}

	//获取县级别
	public String getCounySelected() {
		String string="";
		string=countyPicker.getSelectedText();
		return string;
	}
	/**
	 * @param countyVisible 是否需要显示区县
	 */
	public void setCountyVisible(boolean countyVisible) {
		this.countyVisible = countyVisible;
		if (this.countyVisible) {
			countyPicker.setVisibility(View.VISIBLE);
		} else {
			countyPicker.setVisibility(View.GONE);
		}
	}
	/**
	 * 滚动的接口
	 *
	 */
	public interface OnSelectingListener {
		public void onSelecting(boolean isSelecting);
	}

	/*
	 * 解析省市区的JSON数据
	 */

	public static class CityDataParser {
		/**
		 * These lists grow across calls on one instance. After getaddressinfo, cityNames holds
		 * both the city and county names.
		 */
		public ArrayList<String> provinceCodes = new ArrayList<String>();
		public ArrayList<String> cityNames = new ArrayList<String>();

		/**
		 * 省级别
		 * @param json
		 * @param index
		 */
		public ArrayList<Cityinfo> parseProvinces(String json,String index) {
			ArrayList<Cityinfo> province_list = new ArrayList<Cityinfo>();
			JsonParser jsonParser = new JsonParser();
			// Expects a top-level object whose index key maps ids to name strings; map order sets
			// the province order.
			JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject().getAsJsonObject(index);
			Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
			Cityinfo cityinfo =null;
			for (Map.Entry<String, JsonElement> entry : entrySet) {
				cityinfo = new Cityinfo();
				cityinfo.setCity_name(entry.getValue().getAsString());
				cityinfo.setId(entry.getKey());
				provinceCodes.add(entry.getKey());
				province_list.add(cityinfo);
			}
			LogUtils.log("province_list_code = " + provinceCodes);
			return province_list;
		}
		
		/**
		 * 市县级别
		 * @param json
		 * @param index
		 */
		public HashMap<String, List<Cityinfo>> parseCities(String json,String index) {
			HashMap<String, List<Cityinfo>> map = new HashMap<String, List<Cityinfo>>();
			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject().getAsJsonObject(index);
			Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
			List<Cityinfo> cityinfos = null;
			for (Map.Entry<String, JsonElement> entry : entrySet) {
				cityinfos = new ArrayList<Cityinfo>();
				Cityinfo cityinfo = null;
				// Each value is an array of [id, name] arrays: element 0 is the id and element 1
				// the name.
				JsonArray asJsonArray = entry.getValue().getAsJsonArray();
				for (int i = 0; i < asJsonArray.size(); i++) {
					cityinfo = new Cityinfo();
					cityinfo.setCity_name(asJsonArray.get(i).getAsJsonArray().get(1).getAsString());
					cityinfo.setId(asJsonArray.get(i).getAsJsonArray().get(0).getAsString());
					cityNames.add(asJsonArray.get(i).getAsJsonArray().get(1).getAsString());
					cityinfos.add(cityinfo);
				}
				// Each list is filed under its parent's id, the key the picker uses to look up
				// children.
				map.put(entry.getKey(), cityinfos);
			}
			LogUtils.log("map  = " + map);
			return map;
		}
	}
}
