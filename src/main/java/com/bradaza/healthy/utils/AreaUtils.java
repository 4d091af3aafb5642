/*
 * Loads a three-level region tree from the area.json asset into static lists that the whole app
 * shares. getJsonData reads the asset through getJson and walks an array of provinces. Each
 * province's "children" are cities, each city's "children" are districts, and every node gives a
 * "value" and a "text". Each level becomes a ProvinceArea, CityArea or CountryArea, nested through
 * their list setters. pData, provinceCode and provinceName end up with one entry per province at
 * matching indexes, so read them only after getJsonData has run.
 */
package com.bradaza.healthy.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.bradaza.healthy.area.CityArea;
import com.bradaza.healthy.area.CountryArea;
import com.bradaza.healthy.area.ProvinceArea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaUtils {
    public static ArrayList<ProvinceArea> pData = new ArrayList<>();
    public static ArrayList<String> provinceCode = new ArrayList<>();
    public static ArrayList<String> provinceName = new ArrayList<>();
    public static ArrayList<String> cityCode = new ArrayList<>();
    public static ArrayList<String> cityName = new ArrayList<>();
    public static ArrayList<String> distrctCode = new ArrayList<>();
    public static ArrayList<String> distrctName = new ArrayList<>();
    /**
     * A new list is made for each province and handed to that province, so after parsing this
     * holds the last province's cities. countryData works the same way for each city.
     */
    public static ArrayList<CityArea> cityData;
    public static ArrayList<CountryArea> countryData;


    /**
     * Lines are appended with no separators, which joins the file into one string. On an
     * IOException the text read so far is returned, and the parse in getJsonData then fails.
     */
    private static String getJson(Context mContext) {
        AssetManager assetManager = mContext.getAssets();
        BufferedReader bf = null;
        StringBuilder buf = new StringBuilder();
        String line;
        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open("area.json")));
            while ((line = bf.readLine()) != null) {
                buf.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf.toString();
    }

    public static void getJsonData(Context mContext) {
        // Clearing first stops repeated calls from adding a second copy of every province.
        pData.clear();
        provinceName.clear();
        provinceCode.clear();
        try {
            JSONArray jsonSheng = new JSONArray(getJson(mContext));
            for (int i = 0; i < jsonSheng.length(); i++) {
                ProvinceArea provinceArea = new ProvinceArea();
                JSONObject jsonSheng1 = (JSONObject) jsonSheng.get(i);
                // getString and getJSONArray throw JSONException when a key is missing, which ends
                // the whole parse. Provinces added before that point stay in the lists.
                String provinceValue = jsonSheng1.getString("value");
                String provinceTitle = jsonSheng1.getString("text");

                JSONArray jsonShi = jsonSheng1.getJSONArray("children");
                cityData = new ArrayList<>();

                for (int k = 0; k < jsonShi.length(); k++) {
                    CityArea cityArea = new CityArea();
                    JSONObject jsonShi2 = (JSONObject) jsonShi.get(k);
                    String cityValue = jsonShi2.getString("value");
                    String cityTitle = jsonShi2.getString("text");
                    JSONArray jsonQu = jsonShi2.getJSONArray("children");
                    countryData = new ArrayList<>();
                    for (int a = 0; a < jsonQu.length(); a++) {
                        CountryArea countryArea = new CountryArea();
                        JSONObject jsonQu3 = (JSONObject) jsonQu.get(a);
                        String countryValue = jsonQu3.getString("value");
                        String countryTitle = jsonQu3.getString("text");

                        countryArea.setcName(countryTitle);
                        countryArea.setcValue(countryValue);
                        countryData.add(countryArea);
                    }
                    cityArea.setCityName(cityTitle);
                    cityArea.setCityValue(cityValue);
                    cityArea.setCountryList(countryData);
                    cityData.add(cityArea);
                }
                // Example: a province with 2 cities of 3 districts each adds one ProvinceArea
                // holding 2 CityArea entries of 3 CountryArea entries each. It also adds one entry
                // to both provinceCode and provinceName.
                provinceArea.setcityList(cityData);
                provinceArea.setpName(provinceTitle);
                provinceArea.setpValue(provinceValue);
                pData.add(provinceArea);
                provinceCode.add(provinceValue);
                provinceName.add(provinceTitle);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
