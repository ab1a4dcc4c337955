/*
 * Reads and writes typed values in one private SharedPreferences file whose name comes from the
 * app_spname string resource, looked up again on every call. Setters store a value under tag;
 * getters return the stored value or defValue. The boolean and int getters fall back to reading
 * the entry as text when it was saved as a String.
 */
package zalvito.luotuo.cs;

import android.content.Context;
import android.content.SharedPreferences;

import zalvito.luotuo.R;

/**
 * Static helpers over SharedPreferences.
 */
public class mySP {
    //键值相关操作
    public static void Prs_Set_String(Context mContext, String tag, String val) {
        String spname = mContext.getResources().getString(R.string.app_spname);
        //键值相关操作
        SharedPreferences mSP = mContext.getSharedPreferences(spname, Context.MODE_PRIVATE); //私有数据
        SharedPreferences.Editor editor = mSP.edit();
        // Storing a String under a tag makes a later getInt or getBoolean on that tag throw
        // ClassCastException, which is why those getters parse text in their catch blocks.
        editor.putString(tag, val);
        editor.apply(); //异步写入，更快
        editor.commit(); //同步写入
    }
    //键值相关操作
    public static void Prs_Set_Int(Context mContext, String tag, int val) {
        String spname = mContext.getResources().getString(R.string.app_spname);
        //键值相关操作
        SharedPreferences mSP = mContext.getSharedPreferences(spname, Context.MODE_PRIVATE); //私有数据
        SharedPreferences.Editor editor = mSP.edit();
        editor.putInt(tag, val);
        editor.apply(); //异步写入，更快
        editor.commit(); //同步写入
    }

    //键值相关操作
    public static void Prs_Set_Bollean(Context mContext, String tag, Boolean val) {
        String spname = mContext.getResources().getString(R.string.app_spname);
        //键值相关操作
        SharedPreferences mSP = mContext.getSharedPreferences(spname, Context.MODE_PRIVATE); //私有数据
        SharedPreferences.Editor editor = mSP.edit();
        editor.putBoolean(tag, val);
        editor.apply();
        editor.commit();
    }

    public static boolean Prs_Get_Bollean(Context mContext, String tag, Boolean defValue) {
        String spname = mContext.getResources().getString(R.string.app_spname);
        try {
            SharedPreferences sp = mContext.getSharedPreferences(spname, Context.MODE_PRIVATE);
            // getBoolean throws ClassCastException when the tag holds a value of another type,
            // which sends control to the catch below.
            return sp.getBoolean(tag, defValue);
        } catch (Exception e) {
            //值以字符串保存时按文本解析
            SharedPreferences sp = mContext.getSharedPreferences(spname, Context.MODE_PRIVATE);
            // The comparison ignores case, so "TRUE" or "False" are accepted; any other text, or a
            // missing tag read as "", falls through to defValue.
            if (sp.getString(tag, "").toLowerCase().equals("true")) {
                return true;
            } else if (sp.getString(tag, "").toLowerCase().equals("false")) {
                return false;
            }
            return defValue;
        }
    }

    public static String Prs_Get_String(Context mContext, String tag, String defValue) {
        String spname = mContext.getResources().getString(R.string.app_spname);
        try {
            //第一次执行，可能不存在变量。
            SharedPreferences sp = mContext.getSharedPreferences(spname, Context.MODE_PRIVATE);
            return sp.getString(tag, defValue);
        } catch (Exception e) {
            // On any exception this returns an empty string, not defValue.
            return "";
        }

    }

    public static int Prs_Get_Int(Context mContext, String tag, int defValue) {
        String spname = mContext.getResources().getString(R.string.app_spname);
        try {
            //第一次执行，可能不存在变量。
            SharedPreferences sp = mContext.getSharedPreferences(spname, Context.MODE_PRIVATE);
            // If the tag was stored as a String, getInt throws and the catch parses the text
            // instead; for example, "42" gives 42.
            return sp.getInt(tag, defValue);
        } catch (Exception e1) {
            try {
                SharedPreferences sp = mContext.getSharedPreferences(spname, Context.MODE_PRIVATE);
                return Integer.parseInt(sp.getString(tag, defValue + ""));
            } catch (Exception e2) {

            }
            // Reached when the text does not parse; for example, "abc" throws
            // NumberFormatException inside the inner try, so defValue is returned.
            return defValue;
        }
    }

}
