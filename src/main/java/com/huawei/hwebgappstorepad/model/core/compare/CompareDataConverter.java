/*
 * Reshapes the nested parameter maps that ParameterLoader.parseParameterItem builds into forms for
 * a comparison table: one flat code-to-value map per product, a list of left-hand row titles, and
 * a merged advantage list. Each method walks the same two-level "subList" nesting, where groups
 * hold parameter maps. No state is kept between calls.
 */
package com.huawei.hwebgappstorepad.model.core.compare;

import com.huawei.hwebgappstore.model.DO.AdvantageBean;
import com.huawei.hwebgappstore.model.DO.CompareResultLeftTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CompareDataConverter {
    /**
     * Builds one map per input product, keyed by parameter code. Groups are flattened, so a code
     * repeated in two groups keeps the value seen last.
     */
    public List<Map<String, String>> convertParameterMaps(List<Map<String, Object>> list) {
        ArrayList arrayList = new ArrayList(15);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Map map = list.get(i);
            HashMap hashMap = new HashMap(15);
            Iterator it2 = ((List) map.get("subList")).iterator();
            while (it2.hasNext()) {
                for (Map map2 : (List<Map>) ((Map) it2.next()).get("subList")) {
                    String code = (String) map2.get("code");
                    String value = (String) map2.get("value");
                    // Empty values and the em dash both become "-", so every blank cell shows the
                    // same placeholder.
                    if (value.isEmpty() || "—".equals(value)) {
                        value = "-";
                    }
                    hashMap.put(code, value);
                }
            }
            arrayList.add(hashMap);
        }
        return arrayList;
    }

    public List<CompareResultLeftTitle> buildLeftTitles(List<Map<String, Object>> list) {
        ArrayList arrayList = new ArrayList(15);
        // Row titles come only from the first product's groups. An empty list makes get(0) throw.
        for (Map<String, Object> map : (List<Map<String, Object>>) list.get(0).get("subList")) {
            String groupCode = (String) map.get("dDocCode");
            String groupTitle = (String) map.get("dDocTitle");
            // A group with a non-empty title becomes a header row (flag true). Its parameters
            // follow as plain rows (flag false), skipping those with no name.
            if (!"".equals(groupTitle)) {
                arrayList.add(new CompareResultLeftTitle(groupCode, groupTitle, true));
            }
            for (Map<String, Object> map2 : (List<Map<String, Object>>) map.get("subList")) {
                String code = (String) map2.get("code");
                String name = (String) map2.get("name");
                if (name != null && !"".equals(name)) {
                    arrayList.add(new CompareResultLeftTitle(code, name, false));
                }
            }
        }
        return arrayList;
    }

    public List<AdvantageBean> collectAdvantages(List<Map<String, Object>> list) {
        List arrayList = new ArrayList(15);
        for (Map map : list) {
            List advantages = (List) map.get("productAdvantages");
            if (advantages != null) {
                arrayList.addAll(advantages);
            }
        }
        // Drop an entry when an equal one follows it, keeping the last occurrence
        int size = arrayList.size();
        for (int i = 0; i < size - 1; i++) {
            AdvantageBean advantageBean = (AdvantageBean) arrayList.get(i);
            for (int j = i + 1; j < size; j++) {
                // Entries are compared by toString(). Example: with [A, B, A], at i=0 A matches
                // index 2, so index 0 is removed and i steps back to 0. The shifted list [B, A] is
                // then scanned again from its new first entry. B matches nothing, which gives [B,
                // A].
                if (advantageBean.toString().equals(((AdvantageBean) arrayList.get(j)).toString())) {
                    arrayList.remove(i);
                    size--;
                    i--;
                    break;
                }
            }
        }
        // Drop entries without advantage text
        int size2 = arrayList.size();
        int index = 0;
        while (index < size2) {
            String advantage = ((AdvantageBean) arrayList.get(index)).getAdvantage();
            if (advantage == null || "".equals(advantage)) {
                arrayList.remove(index);
                // Stepping index back cancels the increment below, so the element shifted into
                // this slot is also checked.
                index--;
                size2--;
            }
            index++;
        }
        return arrayList;
    }
}
