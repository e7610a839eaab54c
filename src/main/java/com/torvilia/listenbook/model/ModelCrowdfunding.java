/*
 * Serializable holder pairing a text description with a cover resource id. info starts as a fixed,
 * non-empty Chinese passage that getInfo returns until setInfo replaces it.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

public class ModelCrowdfunding implements Serializable{

    private static final long serialVersionUID = 1L;
    private String info = "他年轻、俊秀、才华横溢、狂放不羁,"
            + "她秀外慧中、可爱而早熟。他是美术老师,她是他的学生。"
            + "如果不把这特定的师生身份视为界限,也就不想着去逾越。" 
            + "她为此生能遇见他这样老师而无比庆幸,他亦始终甘愿做她老师,"
            + "愿意为她示范执子之手该如何解释。 多年以后才明白,如"
            + "若人生只如初见,那么他们的故事该怎么铺展?"
            + "才明白,若想找到愿一起看尽细水长流的那个人,必是要经过"
            + "漫长的跋涉、看破似水的流年";
    
    /**
     * Defaults to 0 until setCoverResId is called.
     */
    private int coverResId;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getCoverResId() {
        return coverResId;
    }

    public void setCoverResId(int coverResId) {
        this.coverResId = coverResId;
    }
}
