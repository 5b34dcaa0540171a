/*
 * Keeps seven FaceNameGroup objects, kinds 0 to 6, each of which receives every face name added,
 * and writes them out group by group. For each group it writes the name count as a short and then
 * each name as a 40-byte field through writeStringStripNulls.
 */
package app.table;

import java.util.ArrayList;

public class ParagraphListWriter {

    private RecordWriter recordWriter = null;
    private ArrayList writers;

    final int kind0 = 0;
    final int kind1 = 1;
    final int kind2 = 2;
    final int kind3 = 3;
    final int kind4 = 4;
    final int kind5 = 5;
    final int kind6 = 6;
    final int kindLimit = 40;

    public ParagraphListWriter(RecordWriter owner) {

        recordWriter = owner;
        writers = new ArrayList();

        // Adding at an index equal to the current size appends, so group i sits at list index i.
        writers.add(kind0, new FaceNameGroup(kind0));
        writers.add(kind1, new FaceNameGroup(kind1));
        writers.add(kind2, new FaceNameGroup(kind2));
        writers.add(kind3, new FaceNameGroup(kind3));
        writers.add(kind4, new FaceNameGroup(kind4));
        writers.add(kind5, new FaceNameGroup(kind5));
        writers.add(kind6, new FaceNameGroup(kind6));

    }

    public final void addStringToAll(String text) {
        FaceNameGroup group = null;
        int count = writers.size();

        for (int i = 0; i < count; i++) {
            group = (FaceNameGroup)writers.get(i);
            group.addString(text);
        }
    }

    public final void writeAllRecords(BinaryFileWriter writer) {
        FaceNameGroup group = null;
        int count = writers.size();

        for (int i = 0; i < count; i++) {
            group = (FaceNameGroup)writers.get(i);
            int nameCount = group.getCount();
            // For example, two names make each group 2 + 2*40 = 82 bytes and all seven groups 574
            // bytes, if every write succeeds.
            writer.write((short)nameCount);
            for (int j = 0; j < nameCount; j++) {
                String name = group.getString(j);
                writer.writeStringStripNulls(name, kindLimit);
            }
        }

    }
}
