package app.border;

public class WmfImageProducer {
}
