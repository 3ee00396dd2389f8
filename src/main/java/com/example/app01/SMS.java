package com.example.app01;

/**
 * Un mensaje SMS leído del XML: celular de destino y texto.
 */
public class SMS {
    private String cel;
    private String msg;

    public String getCel() {
        return cel;
    }

    public void setCel(String cel) {
        this.cel = cel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
