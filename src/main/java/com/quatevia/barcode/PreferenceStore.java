package com.quatevia.barcode;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceStore {
    // store values in the Android preference file named share_data

	/**
     * <P>Function:保存value值到SharedPreferences中</P>
     * @param context 上下文对象
     * @param key key值
     * @param value 要保存的值
     */
	public static void saveValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE)
                .edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        EditorCommitter.commitEditor(editor);
    }

    /**
     * <P>Function: 返回string类型的key value</P>
     * @param context 上下文对象
     * @param key key的值
     * @param defaultValue 默认值
     * @return 返回key对应值
     */
    public static String loadString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString(key,
                defaultValue);
    }

    /**
     * <P>Class: PreferenceStore</P>
     * <P>Function:通过反射调用apply()方法，找不到时使用commit()</P>
     */
    private static class EditorCommitter {
        private static final Method applyMethod = findApplyMethod();

        /**
         * <P>Function: 找到apply方法</P>
         * @return 返回apply方法，不存在时返回null
         */
        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // ignore
            }
            return null;
        }

        /**
         * <P>Function: editor 提交数据，apply不可用或调用失败时使用commit</P>
         * @param editor 要提交的editor
         */
        public static void commitEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
                // ignore, fall through
            } catch (IllegalAccessException ignored) {
                // ignore, fall through
            } catch (InvocationTargetException ignored) {
                // ignore, fall through
            }
            editor.commit();
        }
    }
 
}
