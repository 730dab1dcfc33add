// Stand-in for the Google Analytics hit builders, which are not rebuilt here: a screen view hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("hit", "screenview");
			return params;
		}
	}
}
