// Stand-in for the ad adapter library com.clockbyte.admobadapter, which no registry serves: where
// the ad rows go among the data rows. The first ad sits at firstAdIndex, then one after every
// noOfDataBetweenAds data rows, while data rows precede it, up to limitOfAds ads.
package com.clockbyte.admobadapter.expressads;

class AdPlacement {
    int firstAdIndex, noOfDataBetweenAds = 1, limitOfAds;

    int adCount(int dataCount) {
        if (dataCount < firstAdIndex) return 0;
        return Math.min(limitOfAds, (dataCount - firstAdIndex) / noOfDataBetweenAds + 1);
    }

    boolean isAd(int position, int dataCount) {
        int offset = position - firstAdIndex;
        return offset >= 0 && offset % (noOfDataBetweenAds + 1) == 0
                && offset / (noOfDataBetweenAds + 1) < adCount(dataCount);
    }

    int dataIndex(int position, int dataCount) {
        int offset = position - firstAdIndex;
        int adsBefore = offset < 0 ? 0 : Math.min(adCount(dataCount), offset / (noOfDataBetweenAds + 1) + 1);
        return position - adsBefore;
    }
}
