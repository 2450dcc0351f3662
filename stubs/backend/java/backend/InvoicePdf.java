// Stand-in for the company backend (test scope): writes the one-page PDF the backend stand-in serves
// at an invoice's url, made from that invoice (number, dates, buyer, lines, amounts). A minimal PDF
// 1.4 written by hand with the standard Courier font (a monospaced table), so its text is plain ASCII.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.Store.num;
import static backend.Store.objects;
import static backend.Store.str;

final class InvoicePdf {

    private InvoicePdf() {
    }

    static byte[] write(JsonObject invoice, JsonObject buyer, JsonObject deliveryAccount) {
        List<String> text = new ArrayList<>();
        text.add("Faktura VAT nr " + str(invoice, "invoiceId"));
        text.add("");
        text.add("Data wystawienia: " + day(invoice, "documentDate") + "    Data sprzedazy: " + day(invoice, "salesDate")
                + "    Termin platnosci: " + day(invoice, "dueDate"));
        text.add("Nabywca: " + str(invoice, "invoiceName") + ", konto " + str(invoice, "invoiceAccount"));
        text.add("Adres: " + address(buyer.getAsJsonObject("address")));
        if (deliveryAccount != null) {
            text.add("Miejsce dostawy: konto " + str(invoice, "orderAccount") + ", "
                    + address(deliveryAccount.getAsJsonObject("accountInfo").getAsJsonObject("deliveryAddress")));
        }
        text.add("Rachunek do wplat: " + str(buyer, "bankAccountNum"));
        text.add("");
        text.add(String.format(Locale.ROOT, "%-4s%-40s%10s %-5s%12s%11s%12s", "Lp.", "Nazwa", "Ilosc", "J.m.", "Netto", "VAT", "Brutto"));
        int no = 0;
        for (JsonObject line : objects(invoice.getAsJsonArray("invoiceLines"))) {
            text.add(String.format(Locale.ROOT, "%-4s%-40.40s%10.2f %-5s%12.2f%11.2f%12.2f", ++no + ".", str(line, "name"),
                    num(line, "qty"), str(line, "salesUnit"), num(line, "lineAmountNet"), num(line, "lineTaxAmount"),
                    num(line, "lineAmountGross")));
        }
        text.add("");
        text.add(String.format(Locale.ROOT, "Razem netto: %.2f %s    Razem brutto: %.2f %s", num(invoice, "amountNet"),
                str(invoice, "currencyCode"), num(invoice, "amountGross"), str(invoice, "currencyCode")));
        text.add(num(invoice, "settle") > 0 ? "Zaplacono." : String.format(Locale.ROOT, "Do zaplaty: %.2f %s",
                num(invoice, "balance"), str(invoice, "currencyCode")));

        StringBuilder content = new StringBuilder("BT /F1 9 Tf 40 800 Td 13 TL\n");
        for (String line : text) {
            content.append('(').append(escape(ascii(line))).append(") Tj T*\n");
        }
        content.append("ET\n");

        String[] objectsText = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objectsText.length];
        for (int i = 0; i < objectsText.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objectsText[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objectsText.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objectsText.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String day(JsonObject o, String field) {
        String s = str(o, field);
        return s == null || s.length() < 10 ? "-" : s.substring(0, 10);
    }

    private static String address(JsonObject a) {
        if (a == null) {
            return "-";
        }
        return str(a, "street") + ", " + str(a, "zipCode") + " " + str(a, "city");
    }

    /** Polish letters without their marks (l for the stroked l), everything else outside ASCII as '?'. */
    private static String ascii(String s) {
        String plain = Normalizer.normalize(s.replace('ł', 'l').replace('Ł', 'L'), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.replaceAll("[^\\x20-\\x7E]", "?");
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
