/*
 * Static helpers for the flight schedule screens. They turn an airport list into a letter-grouped
 * list with header entries, and look airports up by city or by code. They map cabin codes to
 * labels from string resources and back, collect the distinct values of one field across flight
 * items, and sort flight items in place by departure time or by the first cabin's sale price. The
 * methods share no state; each works only on the arguments passed in.
 */
package com.zalnelix.phone.shouhang.schedule.util;

import android.content.Context;

import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.schedule.bean.AirItem;
import com.zalnelix.phone.shouhang.schedule.bean.AirportBean;
import com.zalnelix.phone.shouhang.util.GlobalContext;

import java.util.ArrayList;
import java.util.List;

public class ScheduleUtils {

    /**
     * 重建机场列表数据，在城市前面添加城市首字母，作为City列表分类头使用
     */
    public static ArrayList<AirportBean> rebuildAirportList(ArrayList<AirportBean> airportBeans) {
        // A header row is inserted only when the first letter differs from the previous bean's, so
        // the input must already be grouped by cityNameFirstLetter. An ungrouped list with letters
        // A, B, A yields three headers, with A appearing twice.
        ArrayList<AirportBean> resultAirportBeans = new ArrayList<AirportBean>();
        // Seeding with "+" gives the first bean a header unless its own letter is "+". An empty
        // input returns an empty list.
        String firstLetter = "+";

        for (AirportBean airportBean : airportBeans) {
            if (!firstLetter.equals(airportBean.cityNameFirstLetter)) {
                firstLetter = airportBean.cityNameFirstLetter;
                // The header is a new AirportBean whose first argument is "-" and whose fifth is
                // the letter; the bean that started the group follows it.
                resultAirportBeans.add(new AirportBean("-", "", "", "", firstLetter, "", "", "", ""));
                resultAirportBeans.add(airportBean);
            } else {
                resultAirportBeans.add(airportBean);
            }
        }

        return resultAirportBeans;
    }

    /**
     * 根据城市名查找机场Bean
     */
    public static AirportBean queryAirportByCityName(List<AirportBean> airportBeans, String cityName) {
        // A linear scan returns the first bean whose airportCity equals cityName, or null if none
        // does. A bean with a null airportCity makes equals throw NullPointerException.
        AirportBean airportBean = null;

        for (AirportBean temp : airportBeans) {
            if (temp.airportCity.equals(cityName)) {
                airportBean = temp;

                break;
            }
        }

        return airportBean;
    }

    /**
     * 根据机场三字码查找机场Bean
     */
    public static AirportBean queryAirportByAirportCode(List<AirportBean> airportBeans, String airportCode) {
        // Works the same as the city lookup: the first match on airportCode wins, and null means
        // not found.
        AirportBean airportBean = null;

        for (AirportBean temp : airportBeans) {
            if (temp.airportCode.equals(airportCode)) {
                airportBean = temp;

                break;
            }
        }

        return airportBean;
    }

    /**
     * 根据舱等英文简写获取舱等对应的中文文字
     */
    public static String getCabinText(Context context, String cabinType) {
        // Codes other than the five listed, including lower-case ones, are returned unchanged. A
        // null cabinType throws NullPointerException.
        if (cabinType.equals("F")) {
            cabinType = context.getString(R.string.schedule_first_class);
        } else if (cabinType.equals("B")) {
            cabinType = context.getString(R.string.schedule_business_class);
        } else if (cabinType.equals("E")) {
            cabinType = context.getString(R.string.schedule_economy_class);
        } else if (cabinType.equals("D")) {
            cabinType = context.getString(R.string.schedule_discount_class);
        } else if (cabinType.equals("F/B")) {
            cabinType = context.getString(R.string.schedule_first_and_business_class);
        }

        return cabinType;
    }

    /**
     * 根据舱等中文获取舱等对应的英文简写
     */
    public static String getCabinType(Context context, String cabin) {
        // This inverts getCabinText against the same five resource strings, so a round trip F to
        // label to F holds while those labels stay distinct. Unmatched text is returned unchanged.
        if (cabin.equals(context.getString(R.string.schedule_first_class))) {
            cabin = "F";
        } else if (cabin.equals(context.getString(R.string.schedule_business_class))) {
            cabin = "B";
        } else if (cabin.equals(context.getString(R.string.schedule_economy_class))) {
            cabin = "E";
        } else if (cabin.equals(context.getString(R.string.schedule_discount_class))) {
            cabin = "D";
        } else if (cabin.equals(context.getString(R.string.schedule_first_and_business_class))) {
            cabin = "F/B";
        }

        return cabin;
    }

    /**
     * 获取去重后的ArrayList集合
     */
    public static ArrayList<String> filterFlightList(List<AirItem> airItems, String type) {
        ArrayList<String> texts = new ArrayList<String>();

        for (AirItem airItem : airItems) {
            // If type is none of the four keys, text stays null and the result holds a single null
            // entry.
            String text = null;

            if (type.equals("planeStyle")) {
                // Only the first segment of each item is read (the last one for the arrival
                // airport), so every item needs at least one segment.
                text = airItem.airSegments.get(0).planeStyle;
            } else if (type.equals("airline")) {
                text = airItem.airSegments.get(0).airline;
            } else if (type.equals("orgAirport")) {
                text = airItem.airSegments.get(0).orgAirp;
            } else if (type.equals("dstAirport")) {
                text = airItem.airSegments.get(airItem.airSegments.size() - 1).dstAirp;
            }

            boolean isAdd = true;

            // Duplicates are dropped by scanning the values kept so far, which preserves
            // first-seen order; for example, airlines X, Y, X give [X, Y]. The null-aware
            // comparison lets one null value be kept without throwing.
            for (String existingText : texts) {
                if (existingText == null ? text == null : existingText.equals(text)) {
                    isAdd = false;

                    break;
                }
            }

            if (isAdd) {
                texts.add(text);
            }
        }

        return texts;
    }

    /**
     * 按航班起飞时间排序(起飞时间格式为"日期 时间"，只比较时间部分)
     * @param isUp 升序
     */
    public static void sortFlightByTime(List<AirItem> airItems, boolean isUp) {
        // This is an in-place exchange sort: position i swaps with any later item that should
        // precede it, so after the inner loop, i holds the smallest (or largest) remaining time.
        // It takes O(n²) comparisons and is not stable.
        for (int i = 0; i < airItems.size(); i++) {
            for (int j = i + 1; j < airItems.size(); j++) {
                // Only the part after the first space is compared, as a string, so all times need
                // one zero-padded format such as 08:30 against 14:05. A takeoffDateTime with no
                // space throws ArrayIndexOutOfBoundsException. Because dates are ignored, 23:00 on
                // one day sorts after 01:00 on the next.
                String time1 = airItems.get(i).takeoffDateTime.split(" ")[1];
                String time2 = airItems.get(j).takeoffDateTime.split(" ")[1];

                if (isUp) {
                    if (time1.compareTo(time2) > 0) {
                        AirItem airItem = airItems.get(i);
                        airItems.set(i, airItems.get(j));
                        airItems.set(j, airItem);
                    }
                } else {
                    if (time1.compareTo(time2) < 0) {
                        AirItem airItem = airItems.get(i);
                        airItems.set(i, airItems.get(j));
                        airItems.set(j, airItem);
                    }
                }
            }
        }
    }

    /**
     * 按价格排序，目前与排序第一位的舱等价格挂钩
     * @param isUp 升序
     */
    public static void sortFlightByPrice(List<AirItem> airItems, boolean isUp) {
        // 排序
        for (int i = 0; i < airItems.size(); i++) {
            for (int j = i + 1; j < airItems.size(); j++) {
                // Each item is ranked by the sale price of the first cabin of its first segment,
                // so both the segment list and the cabin list must be non-empty.
                String price1 = airItems.get(i).airSegments.get(0).cabins.get(0).salePrice;
                String price2 = airItems.get(j).airSegments.get(0).cabins.get(0).salePrice;

                if (isUp) {
                    // Each getDecimalPreStr result must parse as an int, or Integer.parseInt
                    // throws NumberFormatException. Swapping follows the same scheme as
                    // sortFlightByTime.
                    if (Integer.parseInt(GlobalContext.getDecimalPreStr(price1)) > Integer.parseInt(GlobalContext.getDecimalPreStr(price2))) {
                        AirItem airItem = airItems.get(i);
                        airItems.set(i, airItems.get(j));
                        airItems.set(j, airItem);
                    }
                } else {
                    if (Integer.parseInt(GlobalContext.getDecimalPreStr(price1)) < Integer.parseInt(GlobalContext.getDecimalPreStr(price2))) {
                        AirItem airItem = airItems.get(i);
                        airItems.set(i, airItems.get(j));
                        airItems.set(j, airItem);
                    }
                }
            }
        }
    }
}
