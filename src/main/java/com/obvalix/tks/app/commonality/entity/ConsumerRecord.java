/*
 * Keeps one page of gate records and the total page count used for paging through them. Nothing
 * here is Parcelable, and the fields have only getters, so this code never changes them after they
 * are filled.
 */
package com.obvalix.tks.app.commonality.entity;

import java.util.List;

/**
 * 出入校记录（consumer.gateRecord）：{ret, msg, data: [记录], totalpage, totalrecord}，
 * 页数在顶层，与 data 并列。记录的 recordTime 是 yyyyMMddHHmmss，status 为 "10" 进入、"20" 离开，
 * bgateRecordPicDTOS 是抓拍图片。
 */
public class ConsumerRecord {
    private int ret;
    private String msg;
    private List<DataBean> data;
    /**
     * Only totalpage has a getter; totalrecord is held but not exposed.
     */
    private int totalpage;
    private int totalrecord;

    public List<DataBean> getData() {
        return data;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public static class DataBean {
        private String consumerName;
        private String recordTime;
        private String status;
        private String areaName;
        /**
         * Each entry wraps one picture path. The list has no setter, and a caller must handle an
         * empty or null list before it takes the first picture.
         */
        private List<BgateRecordPicDTOSBean> bgateRecordPicDTOS;

        public String getConsumerName() {
            return consumerName;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public String getStatus() {
            return status;
        }

        public String getAreaName() {
            return areaName;
        }

        public List<BgateRecordPicDTOSBean> getBgateRecordPicDTOS() {
            return bgateRecordPicDTOS;
        }

        public static class BgateRecordPicDTOSBean {
            private String picPath;

            public String getPicPath() {
                return picPath;
            }
        }
    }
}
