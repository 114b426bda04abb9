/*
 * Callback that receives a key and its changed value, typed as Object.
 */
package jp.dranelix.app.dynawrite;

/**
 * 【機能】      キーと値を引数にとるリスナー
 *
 */

public interface KeyValueListener {
	public void onValueChanged(String key, Object value);
}
