// Stand-in for the outside netkit library: a form entity, handed on to httpclient's UrlEncodedFormEntity.
package com.netkit.http.client.entity.form;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;

public class UrlEncodedParamsEntity extends UrlEncodedFormEntity {

	public UrlEncodedParamsEntity(List params, String charset) {
		super(params, Charset.forName(charset));
	}
}
