/*
 * Holds a 60×60 grid of sea-surface temperatures indexed [x][z]. A value of -999 marks a cell
 * without data, which clear restores.
 */
package com.priritia.pmwrainmod.sst;

/// SSTのMapData
public class SSTMapData {

    public static final int SIZE = 60;

    private final float[][] temperature = new float[SIZE][SIZE];

    public SSTMapData(){
        clear();
    }
    public void clear(){
        for(int x = 0;x<SIZE;x++){
            for(int z = 0;z<SIZE;z++){
                this.temperature[x][z]=-999.0f;
            }
        }
    }
    /**
     * Indices outside 0 to 59 throw.
     */
    public void set(int x,int z,float temp){
        temperature[x][z]=temp;
    }
    public float get(int x,int z){
        return temperature[x][z];
    }
}
