package com.dx168.framework.dxrpc;

import java.util.ArrayList;

/**
 * The results of several requests merged into one list (Func2AutoMerge).
 */
public class MergedList extends ArrayList<Object> {
}
