/*
 * Holds which indicator goes to which chart pane and for which periods, with helpers that test the
 * pane and the period list.
 */
package com.zenvora.quotechart.model;

import java.util.ArrayList;


public class IndexPeroidLocationData {
    private String index;
    private String location;
    private ArrayList<String> peroid;
    private boolean isAllProduct;

    public boolean isAllProduct() {
        return isAllProduct;
    }

    public void setAllProduct(boolean allProduct) {
        isAllProduct = allProduct;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ArrayList<String> getPeroid() {
        return peroid;
    }

    public void setPeroid(ArrayList<String> peroid) {
        this.peroid = peroid;
    }


    /**
     * True only for a list holding exactly one "ALL"; null, empty or ["ALL", "5"] give false.
     */
    public boolean isAllPeroid(){
        if(peroid!=null&&peroid.size()==1){
            return "ALL".equals(peroid.get(0));
        }
        return false;
    }

    /**
     * Case-sensitive; a null location gives false here and in isSub.
     */
    public boolean isMain(){
        return "main".equals(location);
    }

    public boolean isSub(){
        return "sub".equals(location);
    }
}
