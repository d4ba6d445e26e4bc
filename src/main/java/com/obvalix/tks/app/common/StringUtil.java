/*
 * Small string helpers: null and empty checks, fixed-length date and time formatting, and joining
 * a list with a separator.
 */
package com.obvalix.tks.app.common;

import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtil {

    public static boolean isEmpty(String str){
        if(str==null || "".equals(str)){
            return true;
        }

        return false;
    }

    /**
     * Turns null into an empty string so the result can be shown or concatenated directly.
     */
    public static String formatString(String str){
        if(str==null){
            return "";
        }
        return str;
    }

    /**
     * 格式化日期及时间
     * @param time
     */
    public static String formateDateAndTime(String time){
        String formattime = "";
        if(StringUtil.isEmpty(time)){
            formattime = "";
        }else{
            // The format is chosen by input length only, and the digits are not checked. Length 6
            // gives HH:mm:ss, 8 gives yyyy-MM-dd and 14 gives both, so 20130101191919 becomes
            // 2013-01-01  19:19:19 with two spaces. Any other length gives the error text 时间格式错误.
            if(time.length()==6){   //格式化成19:19:19
                formattime = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
            }else if(time.length()==8){ //格式化成2013-01-01
                formattime = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
            }else if(time.length()==14){    // 格式化成2013-01-01  19:19:19
                formattime = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)+ "  "
                        + time.substring(8, 10)+ ":" + time.substring(10, 12)+ ":" + time.substring(12, 14);
            }else{
                formattime = "时间格式错误";
            }
        }
        return formattime;

    }

    /**
     * 日期不带年份
     * @param time
     * @return
     */
    public static String formatShortDate(String time){
        String formattime = "";
        if(StringUtil.isEmpty(time)){
            formattime = "";
        }else{
            // Only four characters are accepted, so 0605 becomes 06-05. Any other length gives the
            // error text.
            if(time.length()==4){   //格式化成06-05
                formattime = time.substring(0, 2) + "-" + time.substring(2, 4);
            }else{
                formattime = "时间格式错误";
            }
        }
        return formattime;

    }


    /**
     * 将列表（List）用预想形式拼接成字符串，如返回逗号分隔的字符串。
     * @param list T列表
     * @param join 拼接符,默认逗号
     * @param fn  列表项提取字段方法，返回字符串
     * @param <T> 列表项类型
     * @return
     */
    public static <T> String listToString(final List<T> list, String join, Function<T,String> fn){
        if(list==null||list.isEmpty()){
            return "";
        }

        if(StringUtil.isEmpty(join)){
            join = ",";
        }

        // Every item is prefixed with the separator, and the leading separator is cut afterwards.
        // For example, items a and b with "," give ",a,b" and then "a,b".
        String result = "";
        for(T t:list){
            result +=(join+fn.apply(t));
        }

        // 去掉开头多余的拼接符
        result = result.substring(join.length());
        return result;
    }


}
