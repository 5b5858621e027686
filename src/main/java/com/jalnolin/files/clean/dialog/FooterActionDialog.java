/*
 * Creates an empty list of footer action models when constructed; the class has no methods that
 * read or fill it.
 */
package com.jalnolin.files.clean.dialog;

import com.jalnolin.files.clean.model.FooterActionModel;

import java.util.ArrayList;
import java.util.List;

public class FooterActionDialog {


    private List<FooterActionModel> arrFooterActionList;


    public FooterActionDialog() {
        arrFooterActionList = new ArrayList<>();


    }


}
