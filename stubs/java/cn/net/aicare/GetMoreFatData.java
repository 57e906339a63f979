// Stand-in for the aicare body-composition library's GetMoreFatData.
package cn.net.aicare;

/**
 * Stand-in for the aicare body-composition library's GetMoreFatData (the maker's, not served):
 * fat mass, fat-free weight, muscle mass and protein mass from the weight (kg) and the body-fat,
 * muscle and protein percentages, each rounded to one decimal. Sex and height enter the maker's
 * own formulas only; the shares of the weight here do not need them.
 */
public class GetMoreFatData {

    public static MoreFatData getMoreFatData(int sex, int height, double weight, double bfr, double rom, double pp) {
        double fat = round(weight * bfr / 100);
        double removeFatWeight = round(weight - weight * bfr / 100);
        double muscleMass = round(weight * rom / 100);
        double protein = round(weight * pp / 100);
        return new MoreFatData(fat, removeFatWeight, muscleMass, protein);
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10d;
    }
}
