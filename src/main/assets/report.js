// Shows a report's JSON (the model the app puts in place of @@JsonData@@) as plain tables:
// values as key/value rows, lists of objects as tables. Objects with a GUID get the links the
// app answers (options.links: [{text, page}] become <a href="page?GUID=...">). Tables can be
// sorted by a column; the order is reported to the app as a request for sorting.html?col=..&dir=..
// and comes back as options.sorting when the page is built again.
var Report = (function () {
  function esc(v) {
    return String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
  }
  function isObj(v) { return v !== null && typeof v === 'object' && !Array.isArray(v); }
  function guidOf(o) {
    for (var k in o) if (/^guid$/i.test(k) && o[k]) return o[k];
    return null;
  }
  function links(o, options) {
    var g = guidOf(o);
    if (!g || !options.links) return '';
    return options.links.map(function (l) {
      return '<a href="' + l.page + '?GUID=' + encodeURIComponent(g) + '">' + esc(l.text) + '</a>';
    }).join('');
  }
  function value(v, options) {
    if (Array.isArray(v)) return list(v, options);
    if (isObj(v)) return object(v, options);
    if (v === null || v === undefined || v === '') return '<span class="empty">-</span>';
    return esc(v);
  }
  function object(o, options) {
    var keys = Object.keys(o);
    if (!keys.length) return '<span class="empty">(nothing)</span>';
    var h = '<table>';
    keys.forEach(function (k) { h += '<tr><td class="key">' + esc(k) + '</td><td>' + value(o[k], options) + '</td></tr>'; });
    var l = links(o, options);
    if (l) h += '<tr><td class="key"></td><td>' + l + '</td></tr>';
    return h + '</table>';
  }
  var tables = [];
  function list(a, options) {
    if (!a.length) return '<span class="empty">(none)</span>';
    if (!a.every(isObj)) return esc(a.join(', '));
    var cols = [];
    a.forEach(function (o) { Object.keys(o).forEach(function (k) { if (cols.indexOf(k) < 0) cols.push(k); }); });
    var id = tables.length;
    tables.push({ rows: a, cols: cols, options: options });
    return '<div id="t' + id + '">' + table(id) + '</div>';
  }
  function table(id) {
    var t = tables[id], h = '<table><tr>';
    t.cols.forEach(function (c) {
      h += '<th class="sortable" onclick="Report.sort(' + id + ',\'' + esc(c) + '\')">' + esc(c) + '</th>';
    });
    if (t.options.links) h += '<th></th>';
    h += '</tr>';
    t.rows.forEach(function (o) {
      h += '<tr>';
      t.cols.forEach(function (c) { h += '<td>' + value(o[c], t.options) + '</td>'; });
      if (t.options.links) h += '<td>' + links(o, t.options) + '</td>';
      h += '</tr>';
    });
    return h + '</table>';
  }
  function order(id, col, dir) {
    var t = tables[id];
    if (!t || t.cols.indexOf(col) < 0) return;
    t.rows.sort(function (a, b) {
      var x = a[col], y = b[col];
      var r = (typeof x === 'number' && typeof y === 'number') ? x - y : String(x).localeCompare(String(y));
      return dir === 'desc' ? -r : r;
    });
    t.dir = dir; t.col = col;
    document.getElementById('t' + id).innerHTML = table(id);
  }
  function param(s, name) {
    var m = new RegExp('[?&]' + name + '=([^&]*)').exec(s || '');
    return m ? decodeURIComponent(m[1]) : null;
  }
  return {
    render: function (el, data, options) {
      options = options || {};
      tables = [];
      el.innerHTML = (data === null || data === undefined) ? '<span class="empty">(no data)</span>' : value(data, options);
      var col = param(options.sorting, 'col');
      if (col) order(Number(param(options.sorting, 'table') || 0), col, param(options.sorting, 'dir'));
    },
    sort: function (id, col) {
      var t = tables[id];
      var dir = (t.col === col && t.dir === 'asc') ? 'desc' : 'asc';
      order(id, col, dir);
      new Image().src = 'sorting.html?table=' + id + '&col=' + encodeURIComponent(col) + '&dir=' + dir;
    }
  };
})();
