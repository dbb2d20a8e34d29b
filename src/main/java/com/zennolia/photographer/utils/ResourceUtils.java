/*
 * Reads resources and packaged text files. The overloads without a Context go through
 * IYDApp.getContext(), so the application context must be set before they are used; the Context
 * overloads use the caller's resources, and two of them return an empty string for a null context.
 * The asset and raw readers read a stream line by line and either join the lines or collect them
 * into a list, returning null on bad arguments or an IOException.
 */
package com.zennolia.photographer.utils;

import android.content.Context;

import com.zennolia.photographer.IYDApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源访问助手类
 */
public class ResourceUtils {
    /**
     * Throwing here blocks creating an instance, even through reflection, since the class holds
     * only static methods.
     */
    private ResourceUtils() {
        throw new AssertionError();
    }

    public static String[] getStringArray(int resId) {
        return IYDApp.getContext().getResources().getStringArray(resId);
    }

    public static String getString(int resId) {
        return IYDApp.getContext().getResources().getString(resId);
    }

    public static String getStringWithFormat(int resId, Object... objs) {
        // Resources.getString with arguments formats like String.format, so a "%1$d photos"
        // resource with 3 yields "3 photos".
        return IYDApp.getContext().getResources().getString(resId, objs);
    }

    public static int getInt(Context context, int resId) {
        return context.getResources().getInteger(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return IYDApp.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return IYDApp.getContext().getResources().getColor(resId);
    }

    public static String getString(Context context, int resId) {
         // A null context yields StringUtils.empty() instead of a lookup.
         String result = StringUtils.empty();
        if (context != null) {
            result = context.getResources().getString(resId);
        }
        return result;
    }

    public static String getStringWithFormat(Context context, int resId, Object ... objs) {
        String result = StringUtils.empty();
        if (context != null) {
            // The context only decides whether to format; the format string itself comes from the
            // application context through getString(int).
            String format =  getString(resId);
            result = String.format(format, objs);
        }
        return result;
    }

    public static String geFileFromAssets(Context context,String fileName) {
        if (context==null || StringUtils.isEmpty(fileName)){
            return null;
        }
        String Result="";
        try{
            // readLine strips line terminators and the loop joins the lines with nothing between
            // them, so "ab\ncd" comes back as "abcd"; an empty file returns "".
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            while((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
            return Result;
        }catch (IOException e){
            e.printStackTrace();
            // Any failure to open or read, including a missing asset, returns null, the same as
            // bad arguments.
            return null;
        }
    }
    public static String geFileFromRaw(Context context,int resId) {
        if (context==null ){
            return null;
        }
        String Result="";
        try{
            // An unknown resId throws Resources.NotFoundException, which is not an IOException, so
            // it is not caught here.
            InputStreamReader inputReader = new InputStreamReader(context.getResources().openRawResource(resId));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";

            while((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
            return Result;
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }

    public static List<String> geFileToListFromAssets(Context context, String fileName) {
        if (context==null || StringUtils.isEmpty(fileName)){
            return null;
        }
        List<String> list=new ArrayList<>();
        try{
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";

            // Each line becomes one element without its terminator; an empty file gives an empty
            // list, not null.
            while((line = bufReader.readLine()) != null)
                list.add(line);
            bufReader.close();
            return list;
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }
    public static List<String> geFileToListFromRaw(Context context, int resId) {
        if (context==null ){
            return null;
        }
        List<String> list=new ArrayList<>();
        try{
            InputStreamReader inputReader = new InputStreamReader(context.getResources().openRawResource(resId));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";

            while((line = bufReader.readLine()) != null)
                list.add(line);
            bufReader.close();
            return list;
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }


}
