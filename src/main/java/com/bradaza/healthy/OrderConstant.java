/*
 * Remembers order ids for the whole process; isCanOrder returns true only the first time an id is
 * seen, and isContains just checks, both locking on the class.
 */
package com.bradaza.healthy;

import java.util.ArrayList;
import java.util.List;

public class OrderConstant {
    private static List<String> orderIdList = new ArrayList<String>();

    public synchronized static boolean isCanOrder(String orderId){
        if(orderIdList.contains(orderId)){
            return false;
        }else {
            return orderIdList.add(orderId);
        }
    }

    public synchronized static boolean isContains(String orderId){
        return orderIdList.contains(orderId);
    }

}
