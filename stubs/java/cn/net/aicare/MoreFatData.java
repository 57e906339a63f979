// Stand-in for the aicare body-composition library's MoreFatData.
package cn.net.aicare;

/**
 * Stand-in for the aicare body-composition library's MoreFatData (the maker's, not served): the
 * masses GetMoreFatData works out from one record, in kg.
 */
public class MoreFatData {

    private double fat;                 //fat mass
    private double removeFatWeight;     //fat-free weight
    private double muscleMass;
    private double protein;             //protein mass

    public MoreFatData(double fat, double removeFatWeight, double muscleMass, double protein) {
        this.fat = fat;
        this.removeFatWeight = removeFatWeight;
        this.muscleMass = muscleMass;
        this.protein = protein;
    }

    public double getFat() {
        return fat;
    }

    public double getRemoveFatWeight() {
        return removeFatWeight;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public double getProtein() {
        return protein;
    }
}
