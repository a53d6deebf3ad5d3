package com.teltator.explorer.clean.files.manager.info;

import com.teltator.explorer.clean.files.manager.StringDecoder;

import java.util.Arrays;

public class MethodSignature {

    private String returnType;
    private String name;
    private int modifiers;
    private Class[] parameterTypes;
    private boolean varargs;



    public MethodSignature() {
    }

    public int getModifiers() {
        return modifiers;
    }

    public String getName() {
        return name;
    }

    

    public String getReturnType() {
        return returnType;
    }

    /** 应用数据清理入口：ApplicationClearManager 以应用键存放在 returnType */
    public String getPackageName() {
        return returnType;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + name + StringDecoder.decode("") + returnType + StringDecoder.decode("") + modifiers +
                StringDecoder.decode("") + Arrays.toString(parameterTypes) + StringDecoder.decode("") + varargs + "";
    }

    public MethodSignature(String returnType, String name, int modifiers, Class[] parameterTypes, boolean varargs) {
        this.returnType = returnType;
        this.name = name;
        this.modifiers = modifiers;
        this.parameterTypes = parameterTypes;
        this.varargs = varargs;
    }
}
