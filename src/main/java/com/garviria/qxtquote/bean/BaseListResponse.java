/*
 * Specializes BaseResponse so that its payload type is a List of T.
 */
package com.garviria.qxtquote.bean;

import java.util.List;

public class BaseListResponse<T> extends BaseResponse<List<T>> {
}
