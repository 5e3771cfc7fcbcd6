/*
 * Builds a DomainResponse from the raw body text by delegating parsing to
 * DomainResponse.fromJSONData. A missing body or a null parse result both fall through to an error
 * with no cause.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.catalog.DomainResponse;

import org.json.JSONObject;

class DoaminTask extends SeldevelAPIRequest<DomainResponse> {

	public DoaminTask(AbsOnSeldevelAPIResponse<DomainResponse> cb,
			String baseURL, JSONObject postData) {
		super(cb, baseURL, postData);
	}

	@Override
	protected Response<DomainResponse> parseNetworkResponse(
			NetworkResponse response) {

		if (response.data != null) {
			String res = new String(response.data);
			// Parsing is left to the catalog class, and a null return means the text could not be
			// turned into a domain.
			DomainResponse dr = DomainResponse.fromJSONData(res);
			if (dr != null) {
				return Response.success(dr, null);
			}
		}

		return Response.error(new VolleyError());

	}

}
