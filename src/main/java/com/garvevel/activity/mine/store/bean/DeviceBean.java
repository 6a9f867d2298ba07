/*
 * Holds a device list result as plain serializable data: a success flag, a count, a timestamp and
 * a list of DataBean entries, one per device. Each DataBean carries identifiers, int-coded state
 * and flag fields, raw configuration strings and an optional MqttConfig object. Values only pass
 * in through setters and out through getters; nothing here computes or validates them. All three
 * classes implement Serializable and declare no serialVersionUID, so Java derives one from the
 * class structure. Adding, removing or retyping a field changes that value, and Java serialization
 * then rejects instances written before the change.
 */
package com.garvevel.activity.mine.store.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level holder. Nothing ties count to the size of data, so a caller that needs the number of
 * entries present should read data itself, which is null unless set.
 */
public class DeviceBean implements Serializable{

    private boolean success;
    private int count;
    /**
     * Kept as a raw long; no unit is applied or checked here.
     */
    private long ts;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * bean; setData likewise keeps the caller's reference.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One device entry. Its int fields start at 0 and its object fields at null, so an unset value
     * reads the same through the getter as a real 0 or null.
     */
    public static class DataBean implements Serializable{
        private int id;
        private int store_id;
        private int brand_id;
        private String device_info;
        private int device_type;
        private int device_state;
        private String device_name;
        private String add_time;
        private String online_time;
        /**
         * device_cfg, mqqt_cfg, reader_cfg and ioc_cfg are kept as unparsed strings. Nothing in
         * this class turns mqqt_cfg into MqttCfgObj, so setting one does not update the other and
         * the two may differ.
         */
        private String device_cfg;
        private String mqqt_cfg;
        private String reader_cfg;
        private String ioc_cfg;
        /**
         * is_lock and is_delete are ints, not booleans, and no set of values is defined here; the
         * getters return whatever was stored.
         */
        private int is_lock;
        private int is_delete;
        private int channel_no;
        private int version_info_id;
        /**
         * online and online_time are separate fields; setting one leaves the other unchanged.
         */
        private boolean online;
        private String device_mac;
        /**
         * err_code is a single string while err_list holds a list; they are stored independently
         * and either may be null.
         */
        private String err_code;
        private String software_version;
        /**
         * Object form of the MQTT settings, stored apart from the mqqt_cfg string; the field name
         * starts with a capital letter and is used exactly as written by anything that maps by
         * field name.
         */
        private MqttConfig MqttCfgObj;
        private List<String> err_list;

        public int getChannel_no() {
            return channel_no;
        }

        public void setChannel_no(int channel_no) {
            this.channel_no = channel_no;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public int getBrand_id() {
            return brand_id;
        }

        public void setBrand_id(int brand_id) {
            this.brand_id = brand_id;
        }

        public String getDevice_info() {
            return device_info;
        }

        public void setDevice_info(String device_info) {
            this.device_info = device_info;
        }

        public int getDevice_type() {
            return device_type;
        }

        public void setDevice_type(int device_type) {
            this.device_type = device_type;
        }

        public int getDevice_state() {
            return device_state;
        }

        public void setDevice_state(int device_state) {
            this.device_state = device_state;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getOnline_time() {
            return online_time;
        }

        public void setOnline_time(String online_time) {
            this.online_time = online_time;
        }

        public String getDevice_cfg() {
            return device_cfg;
        }

        public void setDevice_cfg(String device_cfg) {
            this.device_cfg = device_cfg;
        }

        public String getMqqt_cfg() {
            return mqqt_cfg;
        }

        public void setMqqt_cfg(String mqqt_cfg) {
            this.mqqt_cfg = mqqt_cfg;
        }
        public String getReader_cfg() {
            return reader_cfg;
        }

        public void setReader_cfg(String reader_cfg) {
            this.reader_cfg = reader_cfg;
        }
        public String getIoc_cfg() {
            return ioc_cfg;
        }

        public void setIoc_cfg(String ioc_cfg) {
            this.ioc_cfg = ioc_cfg;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(int is_lock) {
            this.is_lock = is_lock;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public int getVersion_info_id() {
            return version_info_id;
        }

        public void setVersion_info_id(int version_info_id) {
            this.version_info_id = version_info_id;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public String getDevice_mac() {
            return device_mac;
        }

        public void setDevice_mac(String device_mac) {
            this.device_mac = device_mac;
        }

        public String getSoftware_version() {
            return software_version;
        }

        public void setSoftware_version(String software_version) {
            this.software_version = software_version;
        }

        public String getErr_code() {
            return err_code;
        }

        public void setErr_code(String err_code) {
            this.err_code = err_code;
        }

        public MqttConfig getMqttCfgObj() {
            return MqttCfgObj;
        }

        public void setMqttCfgObj(MqttConfig MqttCfgObj) {
            this.MqttCfgObj = MqttCfgObj;
        }

        public List<String> getErr_list() {
            return err_list;
        }

        public void setErr_list(List<String> err_list) {
            this.err_list = err_list;
        }

        /**
         * MQTT connection settings. The fields are camelCase but the accessors use snake_case
         * names such as getMqtt_host, so JavaBeans introspection reports properties like mqtt_host
         * while field-based mapping sees mqttHost; renaming either side changes what outside code
         * finds.
         */
        public static class MqttConfig implements Serializable{

            private String mqttHost;
            private String mqttUsername;
            private String mqttPassword;
            /**
             * Client id and heartbeat topic name are typed Object, so readers must check the
             * runtime type before use.
             */
            private Object mqttClientId;
            private Object mqttHeartTopicName;
            /**
             * Heartbeat interval as an int; no unit is fixed here, and it is 0 unless set.
             */
            private int mqttHeartTimeSpan;
            /**
             * Topic names and QoS values are wildcard lists. Nothing here keeps them the same
             * length or pairs entries by index, and elements must be cast when read.
             */
            private List<?> mqttTopicNames;
            private List<?> mqttTopicQos;

            public String getMqtt_host() {
                return mqttHost;
            }

            public void setMqtt_host(String mqttHost) {
                this.mqttHost = mqttHost;
            }

            public String getMqtt_username() {
                return mqttUsername;
            }

            public void setMqtt_username(String mqttUsername) {
                this.mqttUsername = mqttUsername;
            }

            public String getMqtt_password() {
                return mqttPassword;
            }

            public void setMqtt_password(String mqttPassword) {
                this.mqttPassword = mqttPassword;
            }

            public Object getMqtt_client_id() {
                return mqttClientId;
            }

            public void setMqtt_client_id(Object mqttClientId) {
                this.mqttClientId = mqttClientId;
            }

            public Object getMqtt_heart_topic_name() {
                return mqttHeartTopicName;
            }

            public void setMqtt_heart_topic_name(Object mqttHeartTopicName) {
                this.mqttHeartTopicName = mqttHeartTopicName;
            }

            public int getMqtt_heart_time_span() {
                return mqttHeartTimeSpan;
            }

            public void setMqtt_heart_time_span(int mqttHeartTimeSpan) {
                this.mqttHeartTimeSpan = mqttHeartTimeSpan;
            }

            public List<?> getMqtt_topic_names() {
                return mqttTopicNames;
            }

            public void setMqtt_topic_names(List<?> mqttTopicNames) {
                this.mqttTopicNames = mqttTopicNames;
            }

            public List<?> getMqtt_topic_qos() {
                return mqttTopicQos;
            }

            public void setMqtt_topic_qos(List<?> mqttTopicQos) {
                this.mqttTopicQos = mqttTopicQos;
            }
        }
    }
}
