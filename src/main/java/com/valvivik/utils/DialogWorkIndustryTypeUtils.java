/*
 * Builds a two-level industry picker and reports the chosen industry and sub-industry codes.
 * Constructing the class shows the picker at once. show flattens the WorkIndustryInfo lists into
 * parallel name lists through loadIndustries and hands them to an OptionsPickerView, whose
 * listener maps the chosen indices back into the original lists and passes both codes to
 * WorkIndustryCallBack. The name lists are instance state, replaced on each load.
 */
package com.valvivik.utils;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.valvivik.entity.WorkIndustryInfo;

import java.util.ArrayList;
import java.util.List;

public class DialogWorkIndustryTypeUtils {
    /**
     * These name lists are rebuilt on every call to loadIndustries.
     */
    private List<String> industryNames = new ArrayList<>();
    /**
     * Entry i holds the child names for industryNames entry i, keeping the two levels aligned by
     * index.
     */
    private List<List<String>> industryChildNames = new ArrayList<>();

    public interface WorkIndustryCallBack {
        void onIndustrySelected(int industryType, int childIndustryType);
    }

    public DialogWorkIndustryTypeUtils(Context context, ArrayList<WorkIndustryInfo> industries,
                                       ArrayList<ArrayList<WorkIndustryInfo>> childIndustries
            , WorkIndustryCallBack callBack) {
        // Creating the object is enough to show the picker; a null context makes it a no-op.
        show(context, industries, childIndustries, callBack);
    }

    public void show(Context context, final ArrayList<WorkIndustryInfo> industries,
                     final ArrayList<ArrayList<WorkIndustryInfo>> childIndustries,
                     final WorkIndustryCallBack callBack) {
        if (context == null) {
            return;
        }

        // The names are rebuilt before the picker receives them, so its rows line up by index with
        // industries and childIndustries, which the listener relies on.
        loadIndustries(industries, childIndustries);
        OptionsPickerView picker = new OptionsPickerView.Builder(context, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void a(int options1, int option2, int options3, View v) {
                // options1 indexes industries and option2 indexes that industry's child list, e.g.
                // indices 1 and 0 report industries.get(1).getCode() and
                // childIndustries.get(1).get(0).getCode(); options3 is not used.
                WorkIndustryInfo industry = industries.get(options1);
                int code = industry.getCode();
                int childIndustryType = childIndustries.get(options1).get(option2).getCode();
                callBack.onIndustrySelected(code, childIndustryType);
            }
        }).c("")//标题
                .j(0xFF888888)
                .k(0xFF888888)
                .i(14)
                .a(2.0f)
                .b(false)
                .a();
        picker.a(industryNames,industryChildNames);
        picker.e();
    }

    public void  loadIndustries(ArrayList<WorkIndustryInfo> industries,
                                ArrayList<ArrayList<WorkIndustryInfo>> childIndustries){
        industryNames = new ArrayList<>();
        industryChildNames = new ArrayList<>();
        // childIndustries must have at least as many entries as industries, because child list i
        // is read for every industry i; an empty industries list yields two empty name lists.
        int size1 = industries.size();
        int size2 = childIndustries.size();
        for (int i = 0; i < size1; i++) {
            industryNames.add(industries.get(i).getWorkIndustry());

            List<String> child = new ArrayList<String>();
            for (int k = 0; k < childIndustries.get(i).size(); k++) {
                child.add(childIndustries.get(i).get(k).getWorkIndustry());
            }
            industryChildNames.add(child);
        }
    }

}
