package com.valvivik.utils;

import android.content.res.Resources;

import com.valvivik.R;
import com.valvivik.entity.WorkIndustryInfo;

import java.util.ArrayList;

/**
 * Industries and their sub-industries: R.array.array_work_msg holds the industry names and
 * R.array.array_work_msg_child, item for item, their sub-industry names separated by ",".
 * Industry codes count from 1 in list order; sub-industry codes count from 1 across all lists.
 * A saved choice is the text "industryCode-subIndustryCode".
 */
public class WorkIndustryDataUtils {

    private final ArrayList<WorkIndustryInfo> industries = new ArrayList<>();
    private final ArrayList<ArrayList<WorkIndustryInfo>> childIndustries = new ArrayList<>();
    private int professionIndex;
    private int childProfessionIndex;

    public WorkIndustryDataUtils(Resources resources) {
        String[] names = resources.getStringArray(R.array.array_work_msg);
        String[] childNames = resources.getStringArray(R.array.array_work_msg_child);
        int childCode = 0;
        for (int i = 0; i < names.length; i++) {
            industries.add(newInfo(names[i], i + 1));
            ArrayList<WorkIndustryInfo> children = new ArrayList<>();
            if (i < childNames.length) {
                for (String childName : childNames[i].split(",")) {
                    children.add(newInfo(childName.trim(), ++childCode));
                }
            }
            childIndustries.add(children);
        }
    }

    private static WorkIndustryInfo newInfo(String name, int code) {
        WorkIndustryInfo info = new WorkIndustryInfo();
        info.setWorkIndustry(name);
        info.setCode(code);
        return info;
    }

    public ArrayList<WorkIndustryInfo> getIndustries() {
        return industries;
    }

    /** Sub-industries, one list per industry in the same order. */
    public ArrayList<ArrayList<WorkIndustryInfo>> getChildIndustries() {
        return childIndustries;
    }

    /** Name of the industry at this position (code - 1), or "". */
    public String getIndustryName(int index) {
        return index >= 0 && index < industries.size() ? industries.get(index).getWorkIndustry() : "";
    }

    /** Name of the sub-industry with this code, or "". */
    public String getChildIndustryName(int code) {
        for (ArrayList<WorkIndustryInfo> children : childIndustries) {
            for (WorkIndustryInfo child : children) {
                if (child.getCode() == code) {
                    return child.getWorkIndustry();
                }
            }
        }
        return "";
    }

    /**
     * "industry—sub-industry" for a saved choice "industryCode-subIndustryCode"; the two codes are
     * then given by getProfessionIndex and getChildProfessionIndex.
     */
    public String getValueByKey(String key) {
        professionIndex = 0;
        childProfessionIndex = 0;
        String[] codes = key == null ? new String[0] : key.split("-");
        if (codes.length != 2) {
            return "";
        }
        try {
            int profession = Integer.parseInt(codes[0].trim());
            int childProfession = Integer.parseInt(codes[1].trim());
            professionIndex = profession;
            childProfessionIndex = childProfession;
        } catch (NumberFormatException e) {
            return "";
        }
        return getIndustryName(professionIndex - 1) + "—" + getChildIndustryName(childProfessionIndex);
    }

    public int getProfessionIndex() {
        return professionIndex;
    }

    public int getChildProfessionIndex() {
        return childProfessionIndex;
    }
}
